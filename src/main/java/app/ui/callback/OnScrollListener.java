package app.ui.callback;

public interface OnScrollListener {
    /**
     * Called on each scroll with the two amounts the caller supplies.
     */
    void onScrolled(int i, int i2);
}

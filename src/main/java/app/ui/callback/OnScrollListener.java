package app.ui.callback;

public interface OnScrollListener {
    /**
     * Called as the row at position comes into view, with the adapter's item count.
     */
    void onScrolled(int position, int itemCount);
}

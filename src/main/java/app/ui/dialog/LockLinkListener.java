package app.ui.dialog;

/**
 * Listener of a locked link being shown to the user.
 */
public interface LockLinkListener {

    /**
     * How showing the link ended.
     */
    enum ShowResult {
        SHOWN, CANCELLED, FAILED
    }

    void onShowResult(ShowResult result);
}

package app.ui.dialog;

/**
 * Listener of a loading step started from the share dialog. LoadingDialog calls onTimeout when its
 * timeout runs out; the other calls report the steps of loading a shared link.
 */
public interface LoadingListener {
    void onReady();

    void isLoded(boolean success);

    void onShowResult(LockLinkListener.ShowResult result);

    void onTimeout();
}

package app.coroutine;

import com.talribex.instaclip.ui.activity.MainActivity;

/**
 * Runs the UI work for a receiver action code. Codes 0 and 1 pass true or false to
 * handleDeepLinkResult; code 2 refreshes the notifications menu.
 */
public final class ReceiverActionRunnable implements Runnable {
    public final int action;
    public final Object receiver;

    public ReceiverActionRunnable(int i, Object obj) {
        this.action = i;
        this.receiver = obj;
    }

    @Override
    public final void run() {
        int i = this.action;
        if (i == 0) {
            MainActivity.handleDeepLinkResult(((MainActivityReceiver) this.receiver).activity, true);
        } else if (i == 1) {
            MainActivity.handleDeepLinkResult(((MainActivityReceiver) this.receiver).activity, false);
        } else if (i == 2) {
            MainActivity.refreshNotificationsOnUi(((MainActivityReceiver) this.receiver).activity, false, true);
        } else {
            // Any other code throws a NullPointerException.
            throw null;
        }
    }
}

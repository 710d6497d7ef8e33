package app.coroutine;

import com.talribex.instaclip.ui.activity.UserSendPostActivity;

public final class UserSendPostRefreshTask implements Runnable {

    public final UserSendPostActivity activity;

    public UserSendPostRefreshTask(UserSendPostActivity userSendPostActivity) {
        this.activity = userSendPostActivity;
    }

    @Override
    public final void run() {
        // Calls the activity's finishWithResult with false every time this task runs.
        this.activity.finishWithResult(false);
    }
}

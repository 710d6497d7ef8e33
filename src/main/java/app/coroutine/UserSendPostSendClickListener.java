/*
 * Click listener that goes on to onNextClicked only when the session allows posting. Otherwise the
 * click does nothing and no message is shown.
 */
package app.coroutine;

import android.view.View;

import com.talribex.instaclip.ui.activity.UserSendPostActivity;

public final class UserSendPostSendClickListener implements View.OnClickListener {

    public final UserSendPostActivity activity;

    public UserSendPostSendClickListener(UserSendPostActivity userSendPostActivity) {
        this.activity = userSendPostActivity;
    }

    @Override
    public final void onClick(View view) {
        if (this.activity.getSessionManager().session.getCanPost()) {
            this.activity.onNextClicked(this.activity);
        }
    }
}

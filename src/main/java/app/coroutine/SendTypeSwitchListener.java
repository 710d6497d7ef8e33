/*
 * Stores the switch's chosen position in postData.params.flags as a byte one higher than the
 * position, so position 0 becomes 1 and position 2 becomes 3. The label string is ignored.
 */
package app.coroutine;

import com.talribex.instaclip.ui.activity.UserSendPostActivity;

import lib.kingja.switchbutton.SwitchMultiButton;

public final class SendTypeSwitchListener implements SwitchMultiButton.OnSwitchListener {

    public final UserSendPostActivity activity;

    public SendTypeSwitchListener(UserSendPostActivity userSendPostActivity) {
        this.activity = userSendPostActivity;
    }

    @Override
    public final void onSwitch(int i, String str) {
        this.activity.postData.params.flags = (byte) (i + 1);
    }
}

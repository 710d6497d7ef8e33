/*
 * Links two switches in UserSendPostActivity. The watched switch sets allowCache and enables or
 * disables the dependent switch. Turning it off also unchecks the dependent switch, so that switch
 * is not left checked while disabled.
 */
package app.coroutine;

import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import com.talribex.instaclip.ui.activity.UserSendPostActivity;

public final class SwitchEnableListener implements CompoundButton.OnCheckedChangeListener {

    public final UserSendPostActivity activity;
    public final SwitchCompat dependentSwitch;

    public SwitchEnableListener(UserSendPostActivity userSendPostActivity, SwitchCompat switchCompat) {
        this.activity = userSendPostActivity;
        this.dependentSwitch = switchCompat;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        this.activity.postData.params.allowCache = z;
        this.dependentSwitch.setEnabled(z);
        if (!z) {
            this.dependentSwitch.setChecked(false);
        }
    }
}

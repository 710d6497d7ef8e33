/*
 * Maps the switch position to a SettingActivity mode: index 0 selects mode 11 and every other
 * index mode 10; the label string is not read.
 */
package app.coroutine;

import com.talribex.instaclip.ui.activity.SettingActivity;

import lib.kingja.switchbutton.SwitchMultiButton;

public final class SwitchButtonListener implements SwitchMultiButton.OnSwitchListener {
    public final SettingActivity activity;

    public SwitchButtonListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSwitch(int i, String str) {
        if (i == 0) {
            SettingActivity.setMode(activity, 11);
        } else {
            SettingActivity.setMode(activity, 10);
        }
    }

}

/*
 * Stores each settings switch's new checked state through
 * SettingActivity.SettingHelper.updateSetting under a key chosen by action code: action 0 uses key
 * 5, 1 uses key 4 and 2 uses key 1. Action 2 also keeps a .nomedia file in the app storage
 * directory in step with the switch. Other codes throw NullPointerException.
 */
package unnamed;

import android.widget.CompoundButton;

import com.talribex.instaclip.ui.activity.SettingActivity;

import app.data.ads.AppStorage;

import java.io.File;

public final class SettingCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final int action;
    public final Object target;

    public SettingCheckedListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int i = this.action;
        if (i != 0) {
            if (i != 1) {
                if (i == 2) {
                    SettingActivity.SettingHelper.updateSetting((SettingActivity) this.target, isChecked, 1);
                    // A .nomedia file keeps the folder's media out of gallery apps.
                    File file = new File(AppStorage.getDirectory() + "/.nomedia");
                    // Checked deletes the marker, but only if a regular file is there; unchecked
                    // creates it.
                    if (isChecked) {
                        if (file.isFile()) {
                            file.delete();
                            return;
                        }
                        return;
                    }
                    // createNewFile leaves an existing file alone, and any exception is ignored;
                    // the setting has already been stored by then.
                    try {
                        file.createNewFile();
                        return;
                    } catch (Exception ignored) {
                        return;
                    }
                } else {
                    throw null;
                }
            } else {
                SettingActivity.SettingHelper.updateSetting((SettingActivity) this.target, isChecked, 4);
                return;
            }
        } else {
            SettingActivity.SettingHelper.updateSetting((SettingActivity) this.target, isChecked, 5);
        }
    }
}

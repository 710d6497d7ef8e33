/*
 * Forwards a multi-button switch selection to EditUserActivity.updateFieldLabel. Action 0 passes
 * the position, cast to a byte, for field 2. Action 1 passes whether position 1 is selected, for
 * field 4. Other codes throw NullPointerException.
 */
package unnamed;

import com.talribex.instaclip.ui.activity.EditUserActivity;

import lib.kingja.switchbutton.SwitchMultiButton;

public final class EditUserSwitchListener implements SwitchMultiButton.OnSwitchListener {
    public final int action;
    public final Object target;

    public EditUserSwitchListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onSwitch(int position, String tabText) {
        int i = this.action;
        if (i != 0) {
            if (i == 1) {
                ((EditUserActivity) this.target).updateFieldLabel(4, position == 1);
                return;
            }
            throw null;
        }
        ((EditUserActivity) this.target).updateFieldLabel(2, (byte) position);
    }
}

/*
 * Pushes a profile field's text into the EditUserActivity when that field loses focus. Action 0
 * reads the bio input and reports it as field 1, and action 1 reads the username input as field 0.
 * Gaining focus does nothing, and any other action code throws NullPointerException.
 */
package unnamed;

import android.text.Editable;
import android.view.View;

import com.talribex.instaclip.ui.activity.EditUserActivity;
import com.google.android.material.textfield.TextInputEditText;

import app.glide.ViewIds;

public final class EditUserFocusListener implements View.OnFocusChangeListener {
    public final int action;
    public final Object target;

    public EditUserFocusListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        int i = this.action;
        if (i != 0) {
            if (i != 1) {
                throw null;
            } else if (!hasFocus) {
                // A null Editable is passed on as null, not as an empty string, so
                // updateFieldLabel receives null in that case.
                Editable text = ((TextInputEditText) ((EditUserActivity) this.target).findViewById(ViewIds.etUsername)).getText();
                ((EditUserActivity) this.target).updateFieldLabel(0, text != null ? text.toString() : null);
            }
        } else if (!hasFocus) {
            Editable text = ((TextInputEditText) ((EditUserActivity) this.target).findViewById(ViewIds.etUserBio)).getText();
            ((EditUserActivity) this.target).updateFieldLabel(1, text != null ? text.toString() : null);
        }
    }
}

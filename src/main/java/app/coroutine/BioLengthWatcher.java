/*
 * Limits the bio field of EditUserActivity to four rendered lines by removing the last character
 * of the text whenever an edit makes it wrap past four lines.
 */
package app.coroutine;

import android.text.Editable;
import android.text.TextWatcher;

import com.talribex.instaclip.ui.activity.EditUserActivity;
import com.google.android.material.textfield.TextInputEditText;

import app.glide.ViewIds;

public final class BioLengthWatcher implements TextWatcher {
    public final EditUserActivity activity;

    public BioLengthWatcher(EditUserActivity editUserActivity) {
        this.activity = editUserActivity;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Keeps the bio at four lines by dropping the last typed character
        if (((TextInputEditText) this.activity.findViewById(ViewIds.etUserBio)).getLayout() == null || ((TextInputEditText) this.activity.findViewById(ViewIds.etUserBio)).getLineCount() <= 4) {
            // Until the field is laid out, getLayout() is null and no line count is available, so
            // the text is left alone.
            return;
        }
        Editable text = ((TextInputEditText) this.activity.findViewById(ViewIds.etUserBio)).getText();
        if (text != null) {
            // Only one character, the last in the text, is removed per call. The deletion edits
            // the Editable, which fires afterTextChanged again, so a paste that overflows is
            // trimmed one character at a time until four lines remain.
            text.delete(((TextInputEditText) this.activity.findViewById(ViewIds.etUserBio)).getText().length() - 1, ((TextInputEditText) this.activity.findViewById(ViewIds.etUserBio)).getText().length());
        }
    }

    /**
     * Not used; TextWatcher requires it.
     */
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }
}

/*
 * Submits the registration form when the keyboard's Go action fires, by calling
 * submitOrGoogleSignIn with the byte 1.
 */
package app.coroutine;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.talribex.instaclip.ui.activity.RegisterActivity;

public final class RegisterEditorActionListener implements TextView.OnEditorActionListener {
    public final RegisterActivity activity;

    public RegisterEditorActionListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (EditorInfo.IME_ACTION_GO != actionId) {
            // Returning false for other actions leaves them to the default editor handling.
            return false;
        }
        this.activity.submitOrGoogleSignIn((byte) 1);
        return true;
    }
}

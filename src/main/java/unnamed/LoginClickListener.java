/*
 * Handles the login screen's buttons by action code against a LoginActivity target. Action 0 moves
 * to registration, 1 opens the forgotten-password dialog, 2 starts Google sign-in, and 3 first
 * reveals the email form and, once it is visible, validates and submits it. Validation puts an
 * error message on each failing field's layout and reapplies the font to it. Only when both the
 * email-or-phone and the password checks pass does the sign-in button show progress, become
 * disabled and start the login request. Unknown codes throw NullPointerException.
 */
package unnamed;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.talribex.instaclip.R;
import com.talribex.instaclip.ui.activity.LoginActivity;
import com.talribex.instaclip.ui.activity.RegisterActivity;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.coroutine.LoginProgressConfig;
import app.data.ads.FontUtils;
import app.glide.ViewIds;
import app.ui.dialog.ForgetPassDialog;

import app.util.AppUtils;

import com.github.razir.progressbutton.DrawableButtonExtensionsKt;

public final class LoginClickListener implements View.OnClickListener {
    public final int action;
    public final Object target;

    public LoginClickListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        // The code is tested 0, 1, 2, 3 in nested ifs, and each code's body sits in the else of
        // its own test, so action 0's body comes last.
        int i = this.action;
        if (i != 0) {
            if (i != 1) {
                if (i != 2) {
                    if (i == 3) {
                        // Visibility 0 is View.VISIBLE: the first tap only shows the form, and
                        // later taps validate and submit.
                        if (((TextInputLayout) ((LoginActivity) this.target).findViewById(ViewIds.tilLoginEmail)).getVisibility() == 0) {
                            ((TextInputEditText) ((LoginActivity) this.target).findViewById(ViewIds.etLoginEmail)).setError(null);
                            ((TextInputEditText) ((LoginActivity) this.target).findViewById(ViewIds.etLoginPass)).setError(null);
                            // Collects failures from both fields, so the email and password errors
                            // can show together instead of stopping at the first.
                            boolean cancel = false;
                            String email = String.valueOf(((TextInputEditText) ((LoginActivity) this.target).findViewById(ViewIds.etLoginEmail)).getText());
                            String password = String.valueOf(((TextInputEditText) ((LoginActivity) this.target).findViewById(ViewIds.etLoginPass)).getText());
                            // The field takes an email or a phone number: an optional leading
                            // minus followed only by digits counts as a phone, e.g.
                            // "123456789012"; anything else must pass the email check.
                            boolean isPhone = email.matches("^-?\\d+$");
                            LoginActivity activity = (LoginActivity) this.target;
                            // The else-if chain sets at most one email message: empty first, then
                            // an invalid email, then a phone whose length is not 12. "12345" fails
                            // only the length rule, and the length includes a leading minus, so
                            // "-" plus 11 digits passes.
                            if (TextUtils.isEmpty(email)) {
                                ((TextInputLayout) ((LoginActivity) this.target).findViewById(ViewIds.tilLoginEmail)).setError(activity.getString(R.string.error_field_required));
                                ((TextInputLayout) ((LoginActivity) this.target).findViewById(ViewIds.tilLoginEmail)).setErrorEnabled(true);
                                FontUtils.applyFontToGroup((TextInputLayout) ((LoginActivity) this.target).findViewById(ViewIds.tilLoginEmail), 0);
                                cancel = true;
                            } else if (!isPhone && !AppUtils.isValidEmail(email)) {
                                ((TextInputLayout) ((LoginActivity) this.target).findViewById(ViewIds.tilLoginEmail)).setError(activity.getString(R.string.error_field_email_valid));
                                ((TextInputLayout) ((LoginActivity) this.target).findViewById(ViewIds.tilLoginEmail)).setErrorEnabled(true);
                                FontUtils.applyFontToGroup((TextInputLayout) ((LoginActivity) this.target).findViewById(ViewIds.tilLoginEmail), 0);
                                cancel = true;
                            } else if (isPhone && email.length() != 12) {
                                ((TextInputLayout) ((LoginActivity) this.target).findViewById(ViewIds.tilLoginEmail)).setError(activity.getString(R.string.error_field_phone));
                                ((TextInputLayout) ((LoginActivity) this.target).findViewById(ViewIds.tilLoginEmail)).setErrorEnabled(true);
                                FontUtils.applyFontToGroup((TextInputLayout) ((LoginActivity) this.target).findViewById(ViewIds.tilLoginEmail), 0);
                                cancel = true;
                            } else {
                                ((TextInputLayout) ((LoginActivity) this.target).findViewById(ViewIds.tilLoginEmail)).setErrorEnabled(false);
                            }
                            // Checked regardless of the email result; a non-empty password that
                            // fails AppUtils.isValidPassword gets the least-characters message.
                            if (TextUtils.isEmpty(password)) {
                                ((TextInputLayout) ((LoginActivity) this.target).findViewById(ViewIds.tilLoginPass)).setError(activity.getString(R.string.error_field_required));
                                ((TextInputLayout) ((LoginActivity) this.target).findViewById(ViewIds.tilLoginPass)).setErrorEnabled(true);
                                FontUtils.applyFontToGroup((TextInputLayout) ((LoginActivity) this.target).findViewById(ViewIds.tilLoginPass), 0);
                                cancel = true;
                            } else if (!AppUtils.isValidPassword(password)) {
                                ((TextInputLayout) ((LoginActivity) this.target).findViewById(ViewIds.tilLoginPass)).setError(activity.getString(R.string.error_field_least_char));
                                ((TextInputLayout) ((LoginActivity) this.target).findViewById(ViewIds.tilLoginPass)).setErrorEnabled(true);
                                FontUtils.applyFontToGroup((TextInputLayout) ((LoginActivity) this.target).findViewById(ViewIds.tilLoginPass), 0);
                                cancel = true;
                            } else {
                                ((TextInputLayout) ((LoginActivity) this.target).findViewById(ViewIds.tilLoginPass)).setErrorEnabled(false);
                            }
                            if (!cancel) {
                                // Showing progress and disabling the button before the request
                                // stops a second tap from starting another login, and this
                                // listener never re-enables it.
                                DrawableButtonExtensionsKt.showProgress((MaterialButton) ((LoginActivity) this.target).findViewById(ViewIds.btnLoginEmailSignIn), new LoginProgressConfig((LoginActivity) this.target));
                                ((MaterialButton) ((LoginActivity) this.target).findViewById(ViewIds.btnLoginEmailSignIn)).setEnabled(false);
                                ((LoginActivity) this.target).startLoginRequest(18, email, password, null);
                            }
                        } else {
                            ((LoginActivity) this.target).setEmailFormVisible(true);
                        }
                    } else {
                        throw null;
                    }
                } else {
                    ((LoginActivity) this.target).startGoogleSignIn();
                }
            } else {
                new ForgetPassDialog().show(((LoginActivity) this.target).getSupportFragmentManager(), ((LoginActivity) this.target).getString(R.string.dialog_user_forget_pass));
            }
        } else {
            // Finishing login after starting registration takes it off the back stack, so pressing
            // back from registration does not return here.
            Intent intent = new Intent((LoginActivity) this.target, RegisterActivity.class);
            ((LoginActivity) this.target).startActivity(intent);
            ((LoginActivity) this.target).finish();
        }
    }
}

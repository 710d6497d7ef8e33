package app.coroutine

import com.talribex.instaclip.ui.activity.LoginActivity

/**
 * Option handlers for the dialogs of the login screen, in the form OptionsDialog takes.
 */
object DialogActionHandler {

    /**
     * Option 0 ("send") asks the server to mail a new password to the given email (request 27,
     * the same request ForgetPassDialog sends); any other option only closes the dialog.
     */
    fun forgetPassword(activity: LoginActivity, email: String): (Int) -> Unit = { option ->
        if (option == 0) {
            activity.startLoginRequest(27, email, null, null)
        }
    }
}

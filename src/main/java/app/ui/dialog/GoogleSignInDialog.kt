/*
 * Asks for a username in a dialog, checks it against a fixed sequence of rules, and either marks
 * the field with an error or passes the name to the hosting RegisterActivity. The layout is
 * inflated and wired inside onCreateDialog, so the lateinit views are set before any click can
 * reach them. The keyboard is forced hidden on the host window when the fragment is created, and
 * focusAndShowKeyboard switches it to visible whenever a rule fails.
 */
package app.ui.dialog

import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.talribex.instaclip.R
import com.talribex.instaclip.ui.activity.RegisterActivity
import com.google.android.material.textfield.TextInputLayout
import java.util.regex.Pattern

class GoogleSignInDialog : BaseDialogFragment() {

    private lateinit var usernameInput: EditText
    private lateinit var usernameLayout: TextInputLayout

    /**
     * Type 0 dismisses and type 1 validates. Only the first failing rule sets its message, because
     * the when stops at the first true branch.
     */
    private class GoogleSignInClickListener(private val type: Int, private val dialog: GoogleSignInDialog) : View.OnClickListener {
        override fun onClick(v: View) {
            when (type) {
                0 -> dialog.dismiss()
                1 -> {
                    val username = dialog.usernameInput.text.toString()
                    val layout = dialog.usernameLayout

                    when {
                        TextUtils.isEmpty(username) -> {
                            layout.error = dialog.getString(R.string.error_field_required)
                            dialog.focusAndShowKeyboard(dialog.usernameInput)
                        }
                        // find() matches anywhere in the text, so any run of a 9 followed by nine
                        // digits rejects the name. For example, both 9123456789 and ab9123456789x
                        // fail here.
                        Pattern.compile("9[0-9]{9}").matcher(username).find() -> {
                            layout.error = dialog.getString(R.string.error_invalid_username_phone)
                            dialog.focusAndShowKeyboard(dialog.usernameInput)
                        }
                        // Only letters, digits, dot and underscore pass, so a space or a hyphen
                        // fails at this step.
                        !Pattern.compile("^[a-zA-Z0-9._]+$").matcher(username).matches() -> {
                            layout.error = dialog.getString(R.string.error_invalid_email)
                            dialog.focusAndShowKeyboard(dialog.usernameInput)
                        }
                        // Names of three characters or fewer fail, so abc is rejected and abcd
                        // passes this step.
                        username.length <= 3 -> {
                            layout.error = dialog.getString(R.string.error_field_un_least_char)
                            dialog.focusAndShowKeyboard(dialog.usernameInput)
                        }
                        !Pattern.compile("^[0-9]+\\.[0-9]+\\.[0-9]+\\.[0-9]+$").matcher(username).matches() -> {
                            layout.isErrorEnabled = false
                            val activity = dialog.activity as RegisterActivity
                            activity.showDialog(false)
                            activity.getRequest(8, 0, username)
                        }
                        else -> {
                            layout.error = dialog.getString(R.string.error_field_unacceptable)
                            dialog.focusAndShowKeyboard(dialog.usernameInput)
                        }
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requireActivity().window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext())
        val inflater = requireActivity().layoutInflater
        val contentView = inflater.inflate(R.layout.dialog_google_sign_in_m, null)

        usernameLayout = contentView.findViewById(R.id.til_google_username)
        usernameInput = contentView.findViewById(R.id.et_google_username)

        val btnCancel = contentView.findViewById<View>(R.id.btn_cancel)
        val btnConfirm = contentView.findViewById<View>(R.id.btn_confirm)

        btnCancel.setOnClickListener(GoogleSignInClickListener(0, this))
        btnConfirm.setOnClickListener(GoogleSignInClickListener(1, this))

        builder.setView(contentView)
        val dialog = builder.create()
        dialog.window?.attributes?.windowAnimations = R.style.DefaultDialogAnimation
        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onStarted() {
    }

    /**
     * Changes the soft-input mode of the host activity's window, not the dialog's, and only if the
     * view actually took focus. The mode then stays visible until something changes it again.
     */
    fun focusAndShowKeyboard(view: View) {
        if (view.requestFocus()) {
            requireActivity().window.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
            )
        }
    }
}

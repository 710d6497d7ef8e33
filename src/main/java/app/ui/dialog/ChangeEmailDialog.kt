/*
 * Builds an AlertDialog from a custom layout that lets the user change their email, with the field
 * prefilled from the host activity's session. The Confirm button checks the text first for
 * emptiness and then for format. On failure it focuses the field and asks the window to keep the
 * soft keyboard visible. On success it hands the email to the hosting BaseSimpleActivity through
 * requestWithMessage and then calls its showDialog(false). The host must be a BaseSimpleActivity,
 * or the casts throw.
 */
package app.ui.dialog

import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import app.coroutine.BaseSimpleActivity
import app.util.AppUtils
import com.talribex.instaclip.R
import com.google.android.material.textfield.TextInputLayout

class ChangeEmailDialog : BaseDialogFragment()  {

    private lateinit var emailInput: EditText
    private lateinit var emailLayout: TextInputLayout


    override fun onStart() {
        super.onStart()
    }

    override fun onStarted() {
    }
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext())
        // The layout is inflated without a parent because the AlertDialog supplies the container.
        // Both lateinit fields are assigned here, before any click listener can read them.
        val dialogLayout = requireActivity().layoutInflater.inflate(R.layout.dialog_user_change_email, null)
        emailInput = dialogLayout.findViewById(R.id.et_email)
        emailLayout = dialogLayout.findViewById(R.id.til_user_email)

        val confirm = dialogLayout.findViewById<View>(R.id.btn_confirm)
        confirm.setOnClickListener {
            // Reset errors.
            emailInput.error = null
            val email = emailInput.text.toString()

            var cancel = false
            var focusView: View? = null

            // Check for a valid email.
            if (TextUtils.isEmpty(email)) {
                emailLayout.error = getString(R.string.error_field_required)
                focusView = emailInput
                cancel = true
            } else if (!AppUtils.isValidEmail(email)) {
                emailLayout.error = getString(R.string.error_field_email_valid)
                focusView = emailInput
                cancel = true
            }
            else {
                // Turning the error off hides a message left on the layout by an earlier failed
                // attempt.
                emailLayout.isErrorEnabled = false
            }
            if (cancel) {
                // There was an error; focus the form field with the error.
                if (focusView!!.requestFocus()) {
                    // The keyboard mode changes only when requestFocus succeeded; if the field
                    // cannot take focus, the window is left as it was.
                    requireActivity().window
                        .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
                }
            } else {
                // This path does not dismiss the dialog itself. The activity receives the email
                // and its showDialog(false) is called.
                val act = activity as BaseSimpleActivity
                act.requestWithMessage(false, 31,0,email,null,null,null)
                act.showDialog(false)
            }
        }

        val cancel = dialogLayout.findViewById<View>(R.id.btn_cancel)
        cancel.setOnClickListener { dismiss() }

        val activity = this.activity as BaseSimpleActivity
        emailInput.setText(activity.getSessionManager().session.email)

        builder.setView(dialogLayout)
        val dialog = builder.create()
        dialog.window!!.attributes.windowAnimations = R.style.DefaultDialogAnimation
        return dialog
    }

}

/*
 * Shows a password-reset dialog with an email field: cancel closes it, and confirm checks the text
 * and, if it passes, hands the email to the hosting LoginActivity to send the request. One
 * listener class serves both buttons, switched on a type code, and it reads the field that the
 * fragment binds in onViewCreated.
 */
package app.ui.dialog

import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.talribex.instaclip.R
import com.talribex.instaclip.ui.activity.LoginActivity
import app.data.ads.UiHelper
import app.util.AppUtils

class ForgetPassDialog : BaseDialogFragment() {

    private lateinit var emailInput: EditText

    /**
     * Type 0 dismisses and type 1 validates and submits. The listener holds the fragment itself,
     * so it reads emailInput at click time, after onViewCreated has set it.
     */
    private class ForgetPassClickListener(private val type: Int, private val dialog: ForgetPassDialog) : View.OnClickListener {
        override fun onClick(v: View) {
            when (type) {
                0 -> dialog.dismiss()
                1 -> {
                    if (dialog.emailInput.text != null) {
                        val email = dialog.emailInput.text.toString()
                        when {
                            // Checks run in order: empty text shows the empty-field toast, a valid
                            // address is submitted, and anything else shows the invalid toast. No
                            // branch of type 1 dismisses, so the dialog stays open in every case.
                            TextUtils.isEmpty(email) -> {
                                UiHelper.showToast(dialog.context, dialog.getString(R.string.field_is_empty), true, false, false)
                            }
                            AppUtils.isValidEmail(email) -> {
                                // The host activity must be a LoginActivity, or this cast throws.
                                val loginActivity = dialog.activity as LoginActivity
                                loginActivity.startLoginRequest(27, email, null, null)
                            }
                            else -> {
                                UiHelper.showToast(dialog.context, dialog.getString(R.string.invalid), true, false, false)
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Style 0 is the normal DialogFragment style, so only the SimpleDialog theme changes the
        // look.
        setStyle(0, R.style.SimpleDialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.attributes?.windowAnimations = R.style.DefaultDialogAnimation
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_user_forget_pass, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.btn_cancel).setOnClickListener(ForgetPassClickListener(0, this))
        view.findViewById<View>(R.id.btn_confirm).setOnClickListener(ForgetPassClickListener(1, this))
        emailInput = view.findViewById(R.id.et_email)
    }

    override fun onStarted() {
    }
}

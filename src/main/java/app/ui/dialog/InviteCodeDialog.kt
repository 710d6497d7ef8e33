/*
 * Asks for a numeric invite code and submits it through the host BaseSimpleActivity. An empty or
 * non-integer entry shows an error on the TextInputLayout and moves focus back to the field. A
 * valid number shows the loading dialog. While online, NativeCrypto.isValidInviteCode first checks
 * the number against the session username, and a failed check shows an error after 500 ms.
 * Otherwise the number, encoded by NativeCrypto.encodeInviteCode, is sent with requestWithMessage.
 */
package app.ui.dialog

import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.talribex.instaclip.R
import com.google.android.material.textfield.TextInputLayout
import app.coroutine.BaseSimpleActivity
import app.data.ads.UiHelper
import app.jni.NativeCrypto

class InviteCodeDialog : BaseDialogFragment() {
    private lateinit var inviteCodeInput: EditText
    private lateinit var inviteCodeLayout: TextInputLayout

    private fun showError(errorRes: Int) {
        inviteCodeLayout.error = requireContext().getString(errorRes)
        if (inviteCodeInput.requestFocus()) {
            // The window's soft input mode is changed only when focus actually moved to the field.
            requireActivity().window.setSoftInputMode(5)
        }
    }

    override fun onStarted() {
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = requireActivity().layoutInflater.inflate(R.layout.dialog_invite_code, null)
        inviteCodeInput = view.findViewById(R.id.et_invite_code)
        inviteCodeLayout = view.findViewById(R.id.til_invite_code)

        view.findViewById<View>(R.id.btn_invite_user_cancel).setOnClickListener {
            (activity as BaseSimpleActivity).onInviteCancelled()
        }
        view.findViewById<View>(R.id.btn_invite_user_req).setOnClickListener {
            // Clears the error left by a previous attempt before the new input is checked.
            inviteCodeLayout.isErrorEnabled = false
            val code = inviteCodeInput.text.toString()

            if (TextUtils.isEmpty(code)) {
                showError(R.string.field_is_empty)
                return@setOnClickListener
            }

            val num: Int
            try {
                // toInt throws for input such as "12a" or "9999999999", which is beyond Int range,
                // and both cases show the invalid error.
                num = code.toInt()
            } catch (e: Exception) {
                showError(R.string.invalid)
                return@setOnClickListener
            }

            (activity as BaseSimpleActivity).showDialog()

            // The code is only checked locally while online
            if (context != null && UiHelper.isNetworkConnected(requireContext())) {
                val calculatedKey =
                    NativeCrypto.isValidInviteCode(num, (activity as BaseSimpleActivity).getSessionManager().session.username)

                if (!calculatedKey) {
                    // The host is captured now so that dismissLoadingDialogs still runs after the
                    // delay, even if the fragment has been detached. isAdded guards showError
                    // because requireContext would throw once the fragment is detached.
                    val host = activity as BaseSimpleActivity
                    Handler().postDelayed({
                        if (isAdded) {
                            showError(R.string.invalid)
                        }
                        host.dismissLoadingDialogs()
                    }, 500)
                    // Returning here skips the request. When offline, the local check is skipped
                    // and the request is sent anyway.
                    return@setOnClickListener
                }
            }
            (activity as BaseSimpleActivity).requestWithMessage(
                false,
                35,
                0,
                "" + NativeCrypto.encodeInviteCode(num),
                null,
                null,
                null
            )
        }

        val builder = AlertDialog.Builder(requireContext())
        builder.setView(view)

        val dialog = builder.create()
        // The window may be null, and in that case the animation style is simply not set.
        dialog.window?.attributes?.windowAnimations = R.style.DefaultDialogAnimation
        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

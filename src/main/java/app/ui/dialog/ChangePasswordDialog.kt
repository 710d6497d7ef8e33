/*
 * Shows a password-change form with current, new and confirm fields inside a dialog fragment.
 * onCreateView inflates the layout and applies the font. onViewCreated binds the views, styles the
 * hints and wires Confirm, which validates the fields, disables itself, shows a spinner and sends
 * the request through the host BaseSimpleActivity. The outcome comes back through showResult. On
 * error it restores the button and shows a toast; on success it shows a done state and dismisses
 * after a second. showResult needs onViewCreated to have run first, because confirmButton is
 * lateinit.
 */
package app.ui.dialog

import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.coroutine.BaseSimpleActivity
import app.data.ads.FontUtils
import app.data.ads.UiHelper
import app.glide.ScreenUtils
import app.util.AppUtils
import app.util.LayoutUtil
import com.talribex.instaclip.R
import com.github.razir.progressbutton.DrawableParams
import com.github.razir.progressbutton.bindProgressButton
import com.github.razir.progressbutton.hideProgress
import com.github.razir.progressbutton.showDrawable
import com.github.razir.progressbutton.showProgress
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

class ChangePasswordDialog : BaseDialogFragment() {

    private lateinit var newPassInput: TextInputEditText
    private lateinit var oldPassInput: TextInputEditText
    private lateinit var confirmPassInput: TextInputEditText
    private lateinit var oldPassLayout : TextInputLayout
    private lateinit var newPassLayout : TextInputLayout
    private lateinit var confirmPassLayout : TextInputLayout
    private lateinit var confirmButton : TextView

    fun showResult(isError: Boolean, message: String){
        // Returns early once the fragment has no context, such as after dismissal, so a late
        // result never calls requireContext on a detached fragment.
        if (context == null) return
        // An error restores the button and toasts message while the dialog stays open. Otherwise
        // it shows a done state and closes.
        if (isError){
            confirmButton.isEnabled = true
            confirmButton.hideProgress(R.string.confirm)
            UiHelper.showToast(requireContext(), message, false, true, false)
        }
        else {
            // On Lollipop or later, the spinner is replaced by a 22 dp animated check with the
            // done label 8 dp from it. If the drawable cannot be loaded, the button keeps its
            // progress state until the dismiss below.
            if (UiHelper.isLollipopOrLater()){
                val doneIcon = ContextCompat.getDrawable(requireContext(), R.drawable.animated_check_grey)
                if (doneIcon != null){
                    doneIcon.setBounds(0, 0, ScreenUtils.dpToPx(22), ScreenUtils.dpToPx(22) )
                    // options only holds the values, which are copied into the showDrawable
                    // builder block.
                    val options = DrawableParams()
                    options.buttonText = getString(R.string.done)
                    options.textMarginPx = ScreenUtils.dpToPx(8)
                    confirmButton.showDrawable(doneIcon) {
                        buttonText = options.buttonText
                        textMarginPx = options.textMarginPx
                    }
                }
            }
            else confirmButton.hideProgress(R.string.done)
            // Dismissal is posted on the button with a 1000 ms delay so the done state stays
            // visible, and it runs on the UI thread.
            confirmButton.postDelayed({
                dismiss()
            }, 1000)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Keeps the base dialog, whose content comes from onCreateView, and changes only its
        // window animation.
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.let { window ->
            window.attributes?.let { attr ->
                attr.windowAnimations = R.style.DefaultDialogAnimation
            }
        }
        return dialog
    }

    override fun onStarted() {

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.dialog_user_change_pass,container,false).also { view ->
            FontUtils.applyFont(view, 0)
        }
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        newPassInput = view.findViewById(R.id.et_new_pass)
        oldPassInput = view.findViewById(R.id.et_old_pass)
        confirmPassInput = view.findViewById(R.id.et_new_pass_re)
        oldPassLayout = view.findViewById(R.id.til_old_pass)
        newPassLayout = view.findViewById(R.id.til_new_pass)
        confirmPassLayout = view.findViewById(R.id.til_new_pass_re)
        LayoutUtil.applyTypefaceToHint( oldPassLayout )
        LayoutUtil.applyTypefaceToHint( newPassLayout )
        LayoutUtil.applyTypefaceToHint( confirmPassLayout )
        confirmButton = view.findViewById(R.id.btn_confirm)
        confirmButton.setOnClickListener {
            val pass = newPassInput.text.toString()
            val confirm_pass = confirmPassInput.text.toString()
            val cur_pass = oldPassInput.text.toString()
            // Every check below runs on each click and updates its own field's error, so one tap
            // can flag several fields. For example, new "abc", confirm "abd" and current "1234"
            // give a mismatch error, an old-password error because 4 < 5, and a new-password error
            // if isValidPassword rejects "abc".
            var cancel = false
            // Empty fields produce only a toast. The new-password rule below still runs on the
            // empty value.
            if (TextUtils.isEmpty(pass) || TextUtils.isEmpty(confirm_pass) || TextUtils.isEmpty(cur_pass)){
                UiHelper.showToast(requireContext(), getString(R.string.error_field_empty) ,false,true,false)
                cancel = true
            }
            else if (confirm_pass != pass) {
                confirmPassLayout.error = getString(R.string.error_field_pass_match)
                confirmPassLayout.isErrorEnabled = true
                FontUtils.applyFontToGroup( confirmPassLayout, 0 )
                cancel = true
            }
            if (!AppUtils.isValidPassword(pass)) {
                newPassLayout.error = getString(R.string.error_field_least_char)
                FontUtils.applyFontToGroup( newPassLayout, 0 )
                cancel = true
            } else {
                newPassLayout.error = null
            }

            // The current password needs at least 5 characters: "12345" passes and "1234" fails.
            if (cur_pass.length < 5 ) {
                oldPassLayout.error = getString(R.string.error_field_least_char)
                oldPassLayout.isErrorEnabled = true
                FontUtils.applyFontToGroup( oldPassLayout, 0 )
                cancel = true
            }
            else {
                oldPassLayout.error = null
            }

            if (!cancel){
                // The button is disabled before the request so repeated taps cannot send it twice.
                // showResult re-enables it only on error.
                confirmButton.isEnabled = false
                confirmButton.showProgress(LoadingConfigurer( this))
                val activity = this.activity as BaseSimpleActivity
                // The new password is passed before the current one.
                activity.getRequest(26,0,pass, cur_pass, null,null, null, false, false, null, true, false)
            }
        }
        // Binds the button to the progress library through this fragment. This runs during view
        // setup, before any click can trigger showProgress.
        bindProgressButton(confirmButton)
        val cancel = view.findViewById<TextView>(R.id.btn_cancel)
        cancel.setOnClickListener { dismiss() }
    }
}

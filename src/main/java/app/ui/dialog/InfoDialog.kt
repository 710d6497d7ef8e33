/*
 * Shows a dialog with the user's email, read from the host BaseSimpleActivity's session, and five
 * buttons. Each button gets a DialogClickListener built with this dialog and its own index from 0
 * to 4, and that index tells the listener which button was pressed.
 */
package app.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.talribex.instaclip.R
import app.coroutine.BaseSimpleActivity
import unnamed.DialogClickListener

class InfoDialog : BaseDialogFragment() {
    private lateinit var emailText: TextView
    /**
     * Assigned in onViewCreated, so reading it before the view exists throws
     * UninitializedPropertyAccessException.
     */
    lateinit var confirmHelpView: View

    override fun onStarted() {
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_user_email, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.btn_confirm).setOnClickListener(DialogClickListener(0, this))
        view.findViewById<View>(R.id.btn_confirmed).setOnClickListener(DialogClickListener(1, this))
        view.findViewById<View>(R.id.btn_cancel).setOnClickListener(DialogClickListener(2, this))
        view.findViewById<View>(R.id.btn_change).setOnClickListener(DialogClickListener(3, this))
        view.findViewById<View>(R.id.btn_email_help).setOnClickListener(DialogClickListener(4, this))

        emailText = view.findViewById(R.id.tv_email)
        confirmHelpView = view.findViewById(R.id.ll_email_confirm_help)
        // The email is appended directly to the your_email string with no separator added here.
        // The cast requires the host to be a BaseSimpleActivity.
        emailText.text = "${getString(R.string.your_email)}${(activity as BaseSimpleActivity).getSessionManager().session.email}"
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

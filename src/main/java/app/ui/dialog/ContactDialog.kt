/*
 * Dialog fragment that sends a contact message. When the user is logged in and the session holds
 * an email, that email is filled in and its field hidden. Send forwards only messages longer than
 * 3 characters, with the device manufacturer, model and SDK level appended, through the host's
 * getRequest. The dialog is dismissed whether or not anything was sent.
 */
package app.ui.dialog

import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import app.coroutine.BaseSimpleActivity
import app.coroutine.BasePostActivity
import com.talribex.instaclip.App
import com.talribex.instaclip.R

class ContactDialog : BaseDialogFragment() {
    private lateinit var emailInput: EditText
    private lateinit var messageInput: EditText

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        emailInput = view.findViewById(R.id.et_email)
        messageInput = view.findViewById(R.id.et_text)

        if (App.instance.loggedIn) {
            // The host is cast to BaseSimpleActivity here and to BasePostActivity on send, so it
            // must be both.
            val activity = this.activity as BaseSimpleActivity
            if (activity.getSessionManager().session.email != null) {
                emailInput.setText(activity.getSessionManager().session.email)
                emailInput.visibility = View.GONE
            }
        }

        val btnSend = view.findViewById<Button>(R.id.btn_send)
        val btnCancel = view.findViewById<Button>(R.id.btn_cancel)

        btnSend.setOnClickListener {
            // "help" (4 characters) is sent; "hey" (3) only closes the dialog.
            if (messageInput.text.toString().length > 3) {
                // Produces "message | v : … d : maker - model - sdk" so the device details travel
                // inside the message text.
                val text = messageInput.text.toString()+ " | v : 4.0.9 d : " +Build.MANUFACTURER+ " - " +Build.MODEL+  " - " + Build.VERSION.SDK_INT
                (activity as BasePostActivity).getRequest(2, 0, emailInput.text.toString(),text,null, bare = true)
            }
            dismiss()
        }

        btnCancel.setOnClickListener {
            dismiss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.let { window ->
            window.attributes.windowAnimations = R.style.DefaultDialogAnimation
        }
        return dialog
    }

    override fun onStarted() {

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.dialog_contact, container, false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle must run in onCreate, before the dialog is created, to take effect.
        setStyle(STYLE_NORMAL, R.style.SimpleDialog)
    }

    override fun onStart() {
        super.onStart()
    }
}

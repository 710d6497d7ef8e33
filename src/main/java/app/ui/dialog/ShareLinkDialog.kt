/*
 * Asks for a link, prefilled from the clipboard, and routes it by mode and by its text: to a
 * caller's callback, to SendInstagramActivity, or to a timed LoadingDialog. newInstance encodes
 * the mode in arguments, and onCreateDialog reads it back into the two flags and adjusts the
 * layout. The send listener branches on those flags when clicked. onStart runs after
 * onCreateDialog has bound linkInput and overwrites the field each time the dialog starts.
 */
package app.ui.dialog

import android.app.Dialog
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.appcompat.app.AlertDialog
import app.data.ads.UiHelper
import com.talribex.instaclip.R
import com.talribex.instaclip.ui.activity.SendInstagramActivity
import com.google.android.material.textfield.TextInputLayout
import java.util.regex.Pattern
import kotlin.random.Random

class ShareLinkDialog : BaseDialogFragment() {

    lateinit var linkInput: EditText
    private var instagramMode: Boolean = false
    private var callbackMode: Boolean = false
    private var onLinkSelected: ((String) -> Unit)? = null

    private var newsRadio: RadioButton? = null
    private var sendGroup: RadioGroup? = null

    companion object {
        fun newInstance(
            instagramMode: Boolean = false,
            callbackMode: Boolean = false,
            onLinkSelected: ((String) -> Unit)? = null
        ): ShareLinkDialog {
            val dialog = ShareLinkDialog()
            dialog.onLinkSelected = onLinkSelected
            // Arguments are created only when a mode is requested, and callbackMode wins. With
            // both flags true, only the ic key is set, so the dialog runs in callback mode alone.
            if (instagramMode || callbackMode) {
                val args = Bundle()
                if (callbackMode) {
                    args.putBoolean("ic", true)
                } else {
                    args.putBoolean("id", true)
                }
                dialog.arguments = args
            }
            return dialog
        }
    }

    /**
     * Type 0 sends and type 1 cancels, and both end in dismiss.
     */
    private class SendClickListener(private val type: Int, private val dialog: ShareLinkDialog) : View.OnClickListener {
        override fun onClick(v: View) {
            when (type) {
                0 -> {
                    val link = dialog.linkInput.text.toString()
                    // Links of three characters or fewer, or links containing the excluded host
                    // string, do nothing but close the dialog.
                    if (link.length > 3 && !link.contains("hitgram.ir")) {
                        when {
                            dialog.callbackMode -> {
                                // Callback mode invokes onLinkSelected when it is set; a recreated
                                // instance has none, so nothing is invoked.
                                dialog.onLinkSelected?.invoke(link)
                            }
                            // Instagram mode first gives the link to onLinkSelected when one is
                            // set, then also opens SendInstagramActivity with the id extra set to
                            // true.
                            dialog.instagramMode -> {
                                dialog.onLinkSelected?.invoke(link)
                                val intent = Intent(dialog.activity, SendInstagramActivity::class.java)
                                intent.putExtra("v", dialog.linkInput.text.toString())
                                intent.putExtra("id", dialog.instagramMode)
                                dialog.requireActivity().startActivity(intent)
                            }
                            // This branch takes links containing youtube or instagram.com/ that
                            // are not post, tv or reel links. A profile link with instagram.com/
                            // and no /p/, /tv/ or /reel/ segment lands here, while a post link
                            // goes to the else branch. A youtube link without instagram.com/ only
                            // closes the dialog.
                            !Pattern.compile(".*instagram.*/(p|tv|reel)/.*").matcher(link).matches() &&
                                (link.contains("youtube") || link.contains("instagram.com/")) -> {
                                if (link.contains("instagram.com/")) {
                                    // The application context is captured for the timeout toast
                                    // because this dialog is dismissed right after the loading
                                    // dialog is shown.
                                    val appContext = dialog.requireContext().applicationContext
                                    val listener = object : LoadingListener {
                                        override fun onReady() {}
                                        override fun isLoded(success: Boolean) {}
                                        override fun onShowResult(result: LockLinkListener.ShowResult) {}
                                        override fun onTimeout() {
                                            UiHelper.showToast(appContext, appContext.getString(R.string.receive_file_time_out), false, false, false)
                                        }
                                    }
                                    // The loading dialog times out after a random 4 or 5 seconds
                                    var progressTimeout = Random.nextInt(4, 6)
                                    val loadingDialog = LoadingDialog()
                                    loadingDialog.cancelable = true
                                    loadingDialog.setListener(listener)
                                    if (progressTimeout > 0) {
                                        // The task and its handler are handed to the loading
                                        // dialog, and the task is posted 4000 or 5000 ms ahead.
                                        // The no-argument Handler binds to the looper of the
                                        // thread handling the click.
                                        val progressTimeoutTask = LoadingDialog.TimeoutTask(loadingDialog)
                                        loadingDialog.setTimeoutTask(progressTimeoutTask)
                                        val progressTimeoutHandler = Handler()
                                        loadingDialog.setTimeoutHandler(progressTimeoutHandler)
                                        progressTimeoutHandler.postDelayed(progressTimeoutTask, (progressTimeout * 1000).toLong())
                                    }
                                    loadingDialog.show(dialog.requireActivity().supportFragmentManager, "")
                                }
                            }
                            else -> {
                                // Any other link that passes the length and host checks, including
                                // Instagram post, tv and reel links, opens SendInstagramActivity
                                // without the id extra.
                                val intent = Intent(dialog.activity, SendInstagramActivity::class.java)
                                intent.putExtra("v", dialog.linkInput.text.toString())
                                dialog.requireActivity().startActivity(intent)
                            }
                        }
                    }
                    dialog.dismiss()
                }
                1 -> {
                    dialog.dismiss()
                }
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireActivity())
        val inflater = requireActivity().layoutInflater
        val contentView = inflater.inflate(R.layout.dialog_send, null)
        val arguments = arguments

        linkInput = contentView.findViewById(R.id.et_send)
        newsRadio = contentView.findViewById(R.id.rb_news)
        sendGroup = contentView.findViewById(R.id.rgSend)

        val btnSend = contentView.findViewById<Button>(R.id.btn_send)
        val btnCancel = contentView.findViewById<Button>(R.id.btn_cancel)

        // Any arguments at all hide the title and description and swap the hint. Only
        // instagramMode also changes the icon and the button text.
        if (arguments != null) {
            instagramMode = arguments.getBoolean("id", false)
            callbackMode = arguments.getBoolean("ic", false)

            contentView.findViewById<View>(R.id.tv_send_title).visibility = View.GONE
            contentView.findViewById<View>(R.id.tv_send_desc).visibility = View.GONE
            contentView.findViewById<TextInputLayout>(R.id.til_send_dialog)
                .hint = getString(R.string.download_post_link)

            if (instagramMode) {
                contentView.findViewById<ImageView>(R.id.iv_user_1).setImageResource(R.drawable.ic_send_link)
                btnSend.setText(R.string.show)
            }
        }

        btnSend.setOnClickListener(SendClickListener(0, this))
        btnCancel.setOnClickListener(SendClickListener(1, this))

        builder.setView(contentView)
        val dialog = builder.create()
        dialog.window?.attributes?.windowAnimations = R.style.DefaultDialogAnimation
        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // Takes the last item of the primary clip and keeps the text from its first http onward.
        // For example, "watch this http…" becomes "http…". Text starting with http is used as it
        // is, and text without http leaves the field unchanged.
        val clipboard = requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
        if (clipboard != null) {
            val clipData = clipboard.primaryClip
            // A null clip gives null here, which is not 0, so the check passes, and the null item
            // below then ends the step.
            if (clipData?.itemCount != 0) {
                val item = clipData?.getItemAt(clipData.itemCount - 1)?.text
                if (item != null) {
                    val index = item.indexOf("http")
                    if (index >= 0) {
                        val url = if (index > 0) item.subSequence(index, item.length).toString() else item
                        linkInput.setText(url)
                    }
                }
            }
        }
    }

    override fun onStarted() {
    }
}

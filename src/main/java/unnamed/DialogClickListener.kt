/*
 * Handles clicks for several InfoDialog buttons in one listener class: which picks the action,
 * binding must be an InfoDialog for every handled value or the cast throws, and any other value
 * throws NullPointerException.
 */
package unnamed

import android.view.View
import app.coroutine.BaseSimpleActivity
import app.ui.dialog.ChangeEmailDialog
import app.ui.dialog.InfoDialog
import app.ui.dialog.LoadingDialog
import com.talribex.instaclip.R

class DialogClickListener(
    val which: Int,
    val binding: Any) : View.OnClickListener {
    
    override fun onClick(v: View?) {
        when (which) {
            // Cases 0 and 1 differ only in the number passed to the host activity, which must be a
            // BaseSimpleActivity; each then dismisses the dialog and shows a loading dialog.
            0x0 -> {
                (binding as InfoDialog).run {
                    (activity as BaseSimpleActivity).requestWithMessage(false, 29, 0, null, null, null, null)
                    dismiss()
                    LoadingDialog.create().show(parentFragmentManager, "DLd")
                }
            }
            0x1 -> {
                (binding as InfoDialog).run {
                    (activity as BaseSimpleActivity).requestWithMessage(false, 20, 0, null, null, null, null)
                    dismiss()
                    LoadingDialog.create().show(parentFragmentManager, "DLd")
                }
            }
            0x2 -> (binding as InfoDialog).dismiss()
            0x3 -> {
                (binding as InfoDialog).run {
                    dismiss()
                    ChangeEmailDialog().show(parentFragmentManager, getString(R.string.dialog_user_change_email))
                }
            }
            0x4 -> {
                val help = (binding as InfoDialog).confirmHelpView
                // An INVISIBLE view is not GONE, so it becomes GONE.
                help.visibility = if (help.visibility == View.GONE) View.VISIBLE else View.GONE
            }
            else -> throw NullPointerException()
        }
    }
}

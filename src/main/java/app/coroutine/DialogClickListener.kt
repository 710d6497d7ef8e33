/*
 * Handles the choice made in a comment's options dialog. Item 0 and item 1 each first ask for
 * confirmation through ConfirmDialogs. Only when the user confirms do they send a request with the
 * comment's index through the host fragment's BasePostActivity. Any other item does nothing.
 */
package app.coroutine

import android.content.DialogInterface
import app.download.parcel.ParcelableItem
import app.util.ConfirmDialogs

class DialogClickListener constructor(
    private val fragment: ChatFragment,
    private val comment: ParcelableItem
) :
    DialogInterface.OnClickListener {
    /**
     * Position 0 sends request code 4 and then calls showDialog(false). Position 1 sends code 3
     * with "1" when the comment is not hidden and "0" when it is, so the flag sent is always the
     * opposite of the comment's current hidden value.
     */
    override fun onClick(di: DialogInterface?, i: Int) {
        if (i == 0) {
            val activity = this@DialogClickListener.fragment.activity as BasePostActivity

            ConfirmDialogs.showConfirm(activity) {
                val postActivity = fragment.activity as BasePostActivity
                postActivity.requestWithIds(4,
                        0,
                        comment.index,
                        null,
                        null,
                        null,
                        false)
                postActivity.showDialog(false)
            }
        } else if (i == 1) {
            val activity = this@DialogClickListener.fragment.activity as BasePostActivity

            ConfirmDialogs.showConfirm(activity) {
                val postActivity = fragment.activity as BasePostActivity
                postActivity.requestWithIds(3,
                        0,
                        comment.index,
                        if (!comment.hidden) "1" else "0",
                        null,
                        null,
                        false)
            }
        }
    }
}

package app.feed.adapter

import android.content.DialogInterface
import app.coroutine.BasePostActivity
import app.data.ads.ThemeColors
import app.ui.dialog.OptionsDialog
import com.talribex.instaclip.R

class PostMenuListener(val holder: SendPostAdapter.StatusHolder): DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // which is the id given when the menu was built: 0 deletes and 1 edits.
        when(which){
            0 -> {
                val sendFragment = holder.adapter().fragment
                // Position and request id are read when Delete is chosen, so a holder recycled for
                // another row while the confirmation is open still deletes the chosen post.
                val position = holder.adapterPosition
                val itemId = holder.item.params.requestId
                OptionsDialog(sendFragment.requireContext(), sendFragment.getString(R.string.warning), sendFragment.getString(
                    R.string.remove_post),
                    arrayOf(sendFragment.getString(R.string.yes), sendFragment.getString(R.string.cancel)), { index ->
                        if(index == 0) {
                            // Request type 34 removes the post
                            (sendFragment.activity as BasePostActivity).getRequest(34, position, itemId.toString(), null, null, null, null, false, false, null, true)
                        }
                    },
                    colors = intArrayOf(ThemeColors.getAccentColor(sendFragment.requireContext()))).show()
            }
            // Edit opens the send screen with the bound wrapper.
            1 ->  holder.adapter().fragment.startSendActivity(null, holder.item)
        }
    }
}

/*
 * Forwards a click to MemeActivity.selectText, treating the clicked view as an OutlineTextView.
 */
package app.coroutine

import android.view.View
import com.talribex.instaclip.ui.activity.MemeActivity
import com.talribex.instaclip.ui.view.OutlineTextView

class MemeClickListener(val activity: MemeActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.selectText(v as OutlineTextView, true)
    }
}

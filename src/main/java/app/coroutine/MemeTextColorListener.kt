package app.coroutine

import android.content.DialogInterface
import com.talribex.instaclip.ui.activity.MemeActivity
import com.talribex.instaclip.ui.view.OutlineTextView

/**
 * Items of a text's color menu: 1 text color, 2 box color, 3 text color picked from the image,
 * 4 box color picked from the image.
 */
class MemeTextColorListener(
    private val activity: MemeActivity,
    private val textView: OutlineTextView
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // Shape 0 colors the text, shape 1 the box behind it. Picking from the image offers the
        // meme picture as the palette.
        val image = activity.mainImageView?.drawable
        when (which) {
            1 -> activity.showColorPicker(textView, 0, null)
            2 -> activity.showColorPicker(textView, 1, null)
            3 -> activity.showColorPicker(textView, 0, image)
            4 -> activity.showColorPicker(textView, 1, image)
        }
    }
}

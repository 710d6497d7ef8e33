package app.coroutine

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.widget.FrameLayout
import com.talribex.instaclip.R
import com.talribex.instaclip.ui.activity.MemeActivity

/**
 * Items of the meme settings menu: 0 background color, 1 the template's example, 2 background color
 * picked from the image, 3 help on adding fonts.
 */
class MemeSettingsMenuListener(private val activity: MemeActivity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (which) {
            // The background is that of the template container, the first child of the frame.
            0 -> background()?.let { activity.showColorPicker(it, 0, null) }
            1 -> {
                // The first example image opens in whatever app views it.
                val example = activity.memeData?.tags?.firstOrNull() ?: return
                try {
                    activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(example)))
                } catch (e: Exception) {
                }
            }
            2 -> background()?.let { activity.showColorPicker(it, 0, activity.mainImageView?.drawable) }
            3 -> activity.showFontHelp()
        }
    }

    private fun background() = activity.findViewById<FrameLayout>(R.id.container).getChildAt(0)
}

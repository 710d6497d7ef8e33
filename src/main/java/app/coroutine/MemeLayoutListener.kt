package app.coroutine

import com.talribex.instaclip.ui.activity.MemeActivity

/**
 * Runs once the meme screen is first laid out, when a template was passed in: the editor is set up
 * for the template's kind with its full image (name).
 */
class MemeLayoutListener(private val activity: MemeActivity) : (Unit) -> Unit {
    override fun invoke(unit: Unit) {
        val template = activity.memeData ?: return
        activity.setupEditor(template.kind.toInt(), template.name)
    }
}

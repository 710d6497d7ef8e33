package unnamed

import android.view.View
import app.coroutine.PostFragment
import app.util.AppUtils

/**
 * One listener class serves several buttons: which picks the action (as PostFragment wires it: 0
 * like counter, 1 comments, 2 like, 3 and 4 account, 5 share, 6 copy, 7 download), binding must
 * be a PostFragment for every handled value or the cast throws, and any other value throws
 * NullPointerException.
 */
class ClickDispatcher(
    val which: Int,
    val binding: Any
) : View.OnClickListener {
    
    override fun onClick(v: View?) {
        when (which) {
            0x0 -> (binding as PostFragment).openLikes()
            0x1 -> (binding as PostFragment).openComments()
            0x2 -> (binding as PostFragment).toggleLike()
            0x3 -> (binding as PostFragment).openProfile()
            0x4 -> (binding as PostFragment).openProfile()
            0x5 -> {
                // The share button sends the post's caption text.
                val fragment = binding as PostFragment
                val activity = fragment.activity ?: return
                AppUtils.shareText(activity, fragment.post.referer, true)
            }
            0x6 -> {
                // The copy button copies the caption text.
                val fragment = binding as PostFragment
                AppUtils.copyText(fragment.post.referer, fragment.context, true)
            }
            0x7 -> (binding as PostFragment).saveImage()
            else -> throw NullPointerException()
        }
    }
}

package unnamed

import android.view.View
import app.download.PostDownloader
import app.coroutine.BasePostActivity
import app.coroutine.PostFragment
import common.util.AppUtils

/**
 * One listener class serves several buttons: which picks the action, binding must be a
 * PostFragment for every handled value or the cast throws, and any other value throws
 * NullPointerException.
 */
class ClickDispatcher(
    val which: Int,
    val binding: Any
) : View.OnClickListener {
    
    override fun onClick(v: View?) {
        when (which) {
            0x0 -> PostFragment.toggleLike(binding as PostFragment)
            0x1 -> PostFragment.saveImage(binding as PostFragment)
            0x2 -> PostFragment.copyLink(binding as PostFragment)
            0x3 -> PostFragment.openComments(binding as PostFragment)
            0x4 -> PostFragment.openComments(binding as PostFragment)
            0x5 -> {
                val fragment = binding as PostFragment
                // Remote posts are downloaded. Local ones open the stored file, and nothing
                // happens when none is found.
                if (fragment.isRemote) {
                    val postActivity = fragment.activity as BasePostActivity
                    val post = fragment.post
                    PostDownloader.download(postActivity, post.link, post.mediaUrl, false)
                } else {
                    // Falls back to the already downloaded file, if there is one
                    val file = AppUtils.findDownloadedFile(fragment.currentMedia(), fragment.findPostActivity())
                    if (file != null) {
                        // If no post activity is found, the safe call skips opening.
                        fragment.findPostActivity()?.openMediaFile(fragment.post.id, file, true, false)
                    }
                }
            }
            0x6 -> {
                val fragment = binding as PostFragment
                AppUtils.openLink(fragment.post.link, fragment.m(), true)
            }
            0x7 -> PostFragment.shareLink(binding as PostFragment)
            else -> throw NullPointerException()
        }
    }
}

package app.feed.adapter

import app.util.AppUtils

/**
 * Posted to the UI thread when a gallery row wants its media but storage may not be used yet: asks
 * for the storage permission with request code 114, which BasePostActivity answers.
 */
internal class PermissionRequestRunnable(private val holder: FeedAdapter.GalleryHolder) : Runnable {
    override fun run() {
        AppUtils.requestStoragePermission(holder.adapter.postActivity(), 114)
    }
}

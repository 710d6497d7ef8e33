package app.feed.adapter

import kotlinx.coroutines.CoroutineScope

/**
 * The row's download button (and payload 16, sent once BasePostActivity finds the file already
 * downloaded): resolves the row's current media and downloads it, opening it afterwards when
 * openAfter is set.
 */
internal class ToggleExpandTask(
    private val holder: FeedAdapter.GalleryHolder,
    private val openAfter: Boolean
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        holder.onDownloadRequest(openAfter)
    }
}

/*
 * Toggles a feed item's bookmarked flag, refreshes its adapter row with payload "bk", then saves
 * the new state through the user preferences on the IO dispatcher; it does nothing if no item
 * exists for postId.
 */
package app.coroutine

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BookmarkAction(
    private val owner: BasePostActivity,
    private val postId: Int
) {
    suspend fun execute() {
        val item = owner.getFeedItem(postId) ?: return
        item.bookmarked = !item.bookmarked
        owner.getAdapter().notifyItemChanged(postId, "bk")
        withContext(Dispatchers.IO) {
            val helper = owner.getUserPreferences()
            helper.markPost(item.chapter, item.bookmarked, 0, item, owner.viewModel.settings.archived)
        }
    }
}

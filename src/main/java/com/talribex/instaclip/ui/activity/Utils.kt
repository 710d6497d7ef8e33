package com.talribex.instaclip.ui.activity

import app.download.parcel.ItemEntry
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object Utils {
    /** Messages read from the store per page, as ChatDatabase.getMessages returns them. */
    private const val PAGE_SIZE = 30

    /**
     * Shows the next page of the chat's stored messages: the newest page while the list shows no
     * message, else the page older than the oldest message shown (the scroll listener passes
     * pollId, the poll's newest id, which bounds no page). When nothing older is stored and the
     * oldest message shown is not the chat's first (its offset), the server is asked for the page
     * older than it, as the load-more footer asks, and the page comes to onCommentsLoaded. With
     * showProgress a progress footer stands in while the store is read. Returns true when a full
     * page came (more may follow), false when the store had fewer, and null when the screen has
     * no chat or is closing, or the server was asked.
     */
    suspend fun scheduleMessages(activity: MessageActivity, showProgress: Boolean, pollId: Int = -1): Boolean? {
        val chat = activity.chat ?: return null
        val oldest = activity.adapter.findLastMessageId()
        if (showProgress) activity.adapter.setFooterState(true, false)
        val page: ArrayList<ItemEntry> = withContext(Dispatchers.IO) {
            activity.getAppSettings().getMessages(chat.index, oldest ?: 0, false)
        }
        if (activity.isFinishing) return null
        if (page.isEmpty() && oldest != null && oldest > chat.offset) {
            activity.adapter.setFooterState(true, false)
            activity.requestWithIds(0, chat.width, chat.index, "1", null, "${-oldest}", false)
            return null
        }
        if (showProgress) activity.adapter.setFooterState(true, true)
        if (page.isNotEmpty()) activity.adapter.addMessages(page)
        return page.size >= PAGE_SIZE
    }
}

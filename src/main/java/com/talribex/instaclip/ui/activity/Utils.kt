package com.talribex.instaclip.ui.activity

import app.download.parcel.ItemEntry
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object Utils {
    /** Messages read from the store per page, as ChatDatabase.getMessages returns them. */
    private const val PAGE_SIZE = 30

    /**
     * Shows the next page of the chat's stored messages: the newest page when beforeId is not a
     * message id (0 or less), else the page older than beforeId. With showProgress a progress
     * footer stands in while the store is read. Returns true when a full page came (more may
     * follow), false when the store had fewer, and null when the screen has no chat or is closing.
     */
    suspend fun scheduleMessages(activity: MessageActivity, showProgress: Boolean, beforeId: Int = -1): Boolean? {
        val chat = activity.chat ?: return null
        if (showProgress) activity.adapter.setFooterState(true, false)
        val page: ArrayList<ItemEntry> = withContext(Dispatchers.IO) {
            activity.getAppSettings().getMessages(chat.index, if (beforeId > 0) beforeId else 0, false)
        }
        if (activity.isFinishing) return null
        if (showProgress) activity.adapter.setFooterState(true, true)
        if (page.isNotEmpty()) activity.adapter.addMessages(page)
        return page.size >= PAGE_SIZE
    }
}

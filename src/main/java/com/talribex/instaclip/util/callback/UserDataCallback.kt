package com.talribex.instaclip.util.callback

import app.download.parcel.ExtendedInfo

/**
 * Results of the user-data requests, handed to the screen that asked: a feed load, a block or
 * unblock, a deleted chat message, and changes to chats or notifications.
 */
interface UserDataCallback {

    fun onFeedLoaded(
        startLoading: Boolean,
        isFromLastItem: Boolean?,
        freshList: ArrayList<ExtendedInfo>?,
        isNotifAvailable: Boolean,
        isMessageAvailable: Boolean,
        isCacheData: Boolean,
        canLoadMore: Boolean
    )

    fun onBlockResult(failed: Boolean, isSingleItem: Boolean, message: String, bannedUserId: Int)

    fun onMessageDeleted(failed: Boolean, messageId: Int, message: String)

    fun onChatChanged()

    fun onNotificationChanged(userMessage: Boolean)
}

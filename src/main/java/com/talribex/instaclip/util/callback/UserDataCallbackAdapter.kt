package com.talribex.instaclip.util.callback

import app.download.parcel.ExtendedInfo

/**
 * A UserDataCallback that ignores every result; screens override only the ones they handle.
 */
open class UserDataCallbackAdapter : UserDataCallback {

    override fun onFeedLoaded(
        startLoading: Boolean,
        isFromLastItem: Boolean?,
        freshList: ArrayList<ExtendedInfo>?,
        isNotifAvailable: Boolean,
        isMessageAvailable: Boolean,
        isCacheData: Boolean,
        canLoadMore: Boolean
    ) {
    }

    override fun onBlockResult(failed: Boolean, isSingleItem: Boolean, message: String, bannedUserId: Int) {
    }

    override fun onMessageDeleted(failed: Boolean, messageId: Int, message: String) {
    }

    override fun onChatChanged() {
    }

    override fun onNotificationChanged(userMessage: Boolean) {
    }
}

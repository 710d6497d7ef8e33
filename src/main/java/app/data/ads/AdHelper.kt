package app.data.ads

import app.download.parcel.ItemEntry

/**
 * Receives the results of chat requests (request type 3) that SendRequestTask handles itself; a
 * screen hands one out through BaseSimpleActivity.getAdHelper(). In each call error is the server's
 * "error" flag and message its sanitized "error_msg".
 */
interface AdHelper {
    /** Messages loaded (response code 0); entries is null when none were stored. */
    fun onCommentsLoaded(
        error: Boolean, hasMore: Boolean?, entries: ArrayList<ItemEntry>?,
        filterMode: Boolean, loadMore: Boolean, initialLoad: Boolean, showContent: Boolean
    )

    /** A chat was deleted (response code 4). */
    fun onErrorReceived(error: Boolean, chatId: Int, message: String?)

    /** A chat's state was changed (response code 3); chatId is -1 when unknown. */
    fun onActionComplete(error: Boolean, state: Boolean, message: String?, chatId: Int)

    /** The chat list was loaded (response code 2). */
    fun onLoadingChanged(loading: Boolean)

    /** A message was sent (response code 1); entry is null on error. */
    fun onMessageSent(error: Boolean, entry: ItemEntry?, message: String?)

    /** Newer notifications arrived with the messages. */
    fun onCancelled()
}

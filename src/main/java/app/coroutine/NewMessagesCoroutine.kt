package app.coroutine

import androidx.recyclerview.widget.RecyclerView
import app.glide.ViewIds
import com.talribex.instaclip.ui.activity.MessageActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Started by MessageReceiver after it appended the messages a broadcast announced. Only when
 * something was appended: an unlocked chat is marked as notified in the chat database (off the main
 * thread, as MessageScheduleAction does when the chat opens), and the list shows the newest
 * message, at position 0.
 */
class NewMessagesCoroutine(
    private val activity: MessageActivity,
    private val hasNewMessages: Boolean
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        if (!hasNewMessages) return
        val chat = activity.chat ?: return
        if (!chat.locked) {
            withContext(Dispatchers.IO) { activity.getAppSettings().setChatNotify(chat.index, true) }
        }
        (activity.findViewCached(ViewIds.rvMessage) as? RecyclerView)?.scrollToPosition(0)
    }
}

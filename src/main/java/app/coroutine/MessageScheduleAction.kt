/*
 * Polls for chat updates from a long-running coroutine on the Default dispatcher for at most 301
 * rounds. Each round either requests messages after lastMessageId when the chat's stored dtl value
 * is stale, or, when forceReload is true, clears the flag and requests a full reload. The wait
 * between rounds grows with backoffScore.
 */
package app.coroutine

import app.util.AppUtils
import com.talribex.instaclip.ui.activity.MessageActivity
import com.talribex.instaclip.ui.activity.MessageActivityLambdas
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * 常驻协程：约每 10 秒（未登录）或 22 秒检查一次聊天更新。
 */
class MessageScheduleAction(private val activity: MessageActivity) {
    suspend fun execute() {
        withContext(Dispatchers.Default) {
            MessageActivityLambdas.loadNotifyPref(activity)
            if (!activity.chat!!.locked) activity.getAppSettings().setChatNotify(activity.chat!!.index, true)
            // A forceReload of false gives a 3 s first wait, and true or null gives 250 ms.
            var firstDelay: Long = if (activity.forceReload == false) 3_000 else 250
            delay(firstDelay)
            val repeatInterval: Long = if (activity.getSessionManager().session.token == null) 10_000 else 22_000
            // Up to 301 rounds (0..300)
            for (i in 0..300) {
                if (activity.forceReload == false) {
                    // A negative lastMessageId counts as unset, so it is loaded from app settings
                    // before the first request needs it.
                    if (activity.lastMessageId < 0) {
                        activity.lastMessageId = activity.getAppSettings().getBoundaryMessageId(activity.chat!!.index, true)
                    }
                    val cursor = activity.getAppSettings().getReadableDatabase().rawQuery(
                        "SELECT dtl FROM chat WHERE c=${activity.chat!!.index} LIMIT 1",
                        null as Array<String>?)
                    var dt = 0
                    if (cursor != null) { if (cursor.moveToFirst()) dt = cursor.getInt(0); cursor.close() }
                    // Requests only when the gap since dtl exceeds 8 without a session token or 20
                    // with one; a missing row leaves dt at 0, so the gap is the whole current
                    // timestamp.
                    if (AppUtils.currentTimestamp() - dt > (if (activity.getSessionManager().session.token == null) 8 else 20)) {
                        activity.requestWithIds(0, activity.chat!!.width, activity.chat!!.index, "0", null, activity.lastMessageId.toString(), true)
                    }
                } else if (activity.forceReload == true) {
                    activity.forceReload = null
                    activity.requestWithIds(0, activity.chat!!.width, activity.chat!!.index, "1", null, "-1", true)
                }
                // For example, with a token and backoffScore 3, the wait is 22000 + 3000 = 25000
                // ms.
                delay(repeatInterval + activity.backoffScore * 1_000L)
            }
        }
    };
}

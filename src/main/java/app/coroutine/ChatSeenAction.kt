/*
 * On the IO dispatcher, sets boolean AG in preference file A1 only when markSeen is true, then
 * marks the activity's current chat as seen in app settings, which requires chat to be non-null.
 */
package app.coroutine

import android.content.Context.MODE_PRIVATE
import com.talribex.instaclip.ui.activity.MessageActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ChatSeenAction(private val activity: MessageActivity, private val markSeen: Boolean) {
    suspend fun execute() {
        withContext(Dispatchers.IO) {
            if (markSeen) {
                activity.getSharedPreferences("A1", MODE_PRIVATE).edit().putBoolean("AG", true).apply()
            }
            val helper = activity.getAppSettings()
            helper.markChatSeen(activity.chat!!.index, true)
        }
    }
}

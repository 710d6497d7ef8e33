/*
 * Loads a chat's messages off the main thread, then binds them to the message list, may hide its
 * footer, and defers the load job to a layout callback on the chat name view.
 */
package app.coroutine

import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.LayoutUtil
import com.talribex.instaclip.R
import com.talribex.instaclip.ui.activity.MessageActivity
import com.talribex.instaclip.ui.activity.MessageActivityLambdas
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

suspend fun CoroutineScope.initiateData(activity: MessageActivity) {
    val messages = async(Dispatchers.IO) {
        // A null result aborts the whole function at the await below, before any view is touched.
        val chatInfo = MessageActivityLambdas.resolveChat(activity) ?: return@async null
        activity.forceReload = chatInfo && !activity.chat!!.starred

        // A chat index of 0 skips the settings query and shows an empty list.
        if (activity.chat!!.index != 0) {
            return@async activity.getAppSettings().getMessages(activity.chat!!.index, 0, false)
        } else return@async ArrayList()
    }

    val list = messages.await() ?: return

    MessageActivityLambdas.bindHeader(activity)

    // The third argument reverses layout, so items stack from the bottom.
    val layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, true)
    activity.findViewById<RecyclerView>(R.id.rvMessage).layoutManager = layoutManager
    activity.findViewById<RecyclerView>(R.id.rvMessage).adapter = activity.adapter
    activity.adapter.messages = list
    activity.adapter.notifyDataSetChanged()

    // Hide the footer once enough messages are shown and the count exceeds the chat's total
    val totalCount = activity.adapter.findLastMessageId()
    // For example, 3 messages with last id 12 and offset 10 hide the footer.
    if (activity.adapter.messages.size >= 3 && totalCount != null && totalCount > activity.adapter.activity.chat!!.offset) {
        activity.adapter.setFooterState(false, false)
    }

    LayoutUtil.onceOnGlobalLayout(activity.findViewById<TextView>(R.id.tvChatName)) {
        MessageActivityLambdas.startLoadJob(activity)
    }

    activity.messageReceiver = MessageReceiver(activity)
}

/*
 * Lists saved chats from the local ChatDatabase: rows of table chat with tp=0, newest dt first.
 * The query runs on Dispatchers.IO inside a coroutine launched on the host BaseSimpleActivity, and
 * the adapter is updated once the rows arrive. If the fragment has no BaseSimpleActivity when
 * loadMessages runs, pendingReload is set, and the next onStart retries with reload=true.
 */
package app.coroutine

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talribex.instaclip.App
import com.talribex.instaclip.R
import app.chatdb.ChatDatabase
import app.util.AppUtils
import app.download.parcel.ParcelableItem
import app.feed.adapter.ChatAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class ChatFragment : Fragment() {
    /**
     * Set only when loadMessages could not reach a BaseSimpleActivity. onStart clears it and
     * retries once.
     */
    private var pendingReload = false
    val messageAdapter = ChatAdapter(this)

    override fun onStart() {
        super.onStart()
        if (pendingReload) {
            pendingReload = false
            loadMessages(true)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_chat, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val messageView = view.findViewById<RecyclerView>(R.id.rv_message)
        val layoutManager = LinearLayoutManager(context)
        messageView.adapter = messageAdapter
        messageView.layoutManager = layoutManager

        loadMessages(false)
    }

    fun loadMessages(reload: Boolean) {
        // This covers both a null activity and a host of another type. Nothing is queried until
        // onStart retries.
        val activity = activity as? BaseSimpleActivity ?: run {
            pendingReload = true
            return
        }

        activity.launch {
            val chats = async(Dispatchers.IO) {
                val chatDatabase = ChatDatabase.getInstance(this@ChatFragment.context)
                val rows = arrayListOf<ParcelableItem>()

                // Each row is turned into a ParcelableItem by AppUtils.chatFromCursor, in the
                // order the query gives, and the cursor is closed after the last row.
                val cursor = chatDatabase.readableDatabase.rawQuery("SELECT * FROM chat WHERE tp=0 ORDER BY dt DESC", null)
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        do {
                            rows.add(AppUtils.chatFromCursor(cursor))
                        } while (cursor.moveToNext())
                    }
                    cursor.close()
                }
                rows
            }.await()
            if (chats != null) {
                // With no rows, a single ParcelableItem(-1) is shown, unless the user is logged in
                // with a confirmed email. In that case the adapter keeps its current list.
                val chats1 = chats.ifEmpty {
                    if (!App.instance.loggedIn || !activity.getSessionManager().session.emailConfirmed) {
                        arrayListOf(ParcelableItem(-1))
                    } else return@launch
                }

                messageAdapter.items = chats1
                messageAdapter.notifyDataSetChanged()
            } else if (reload) {
                messageAdapter.items = ArrayList()
                messageAdapter.notifyDataSetChanged()
            }
        }
    }
}

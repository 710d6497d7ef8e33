/*
 * Reads notification rows from the chat database on the IO dispatcher, then rebuilds the fragment
 * adapter's list. It clears old items and adds a sign-in prompt record when there is no active
 * logged-in session. It then appends the rows whose type is at most 5. load must run inside a
 * coroutine; the adapter changes happen back on the caller's dispatcher once withContext returns.
 */
package app.coroutine

import android.text.TextUtils
import app.chatdb.ChatDatabase
import app.download.parcel.JsonRecord
import com.talribex.instaclip.App
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject

class NotificationLoader(
    private val activity: BaseSimpleActivity,
    private val fragment: NotificationFragment
) {
    suspend fun load() {
        val records = withContext(Dispatchers.IO) { queryNotifications() }

        val adapter = fragment.adapter
        // Clearing first means a repeated load replaces the list rather than appending to it.
        if (adapter.data.size > 0) {
            adapter.data.clear()
            adapter.notifyDataSetChanged()
        }
        if (!App.instance.loggedIn || !activity.getSessionManager().session.isActive) {
            val prompt = JsonRecord(-1)
            if (prompt.type <= 5) {
                adapter.data.add(prompt)
                adapter.notifyItemInserted(adapter.data.size - 1)
            }
        }

        // Add records
        val start = adapter.data.size
        for (record in records) {
            if (record.type > 5) continue
            adapter.data.add(record)
        }
        // Only the appended range is announced; if no record passes the type check, the count is
        // 0.
        adapter.notifyItemRangeInserted(start, adapter.data.size - start)
    }

    private fun queryNotifications(): ArrayList<JsonRecord> {
        val db = ChatDatabase.getInstance(fragment.context)!!
        val list = ArrayList<JsonRecord>()
        @Suppress("SpellCheckingInspection")
        db.readableDatabase.rawQuery("SELECT * FROM notif ORDER BY i DESC", null)?.let { c ->
            if (c.moveToFirst()) {
                do {
                    try {
                        val json = c.getString(2)
                        list.add(JsonRecord(
                            c.getInt(0),
                            c.getInt(1),
                            c.getInt(3).toByte(),
                            c.getInt(4),
                            json?.let { if (TextUtils.isEmpty(it)) null else JSONObject(it) }
                        ))
                    } catch (e: JSONException) {
                        // Stop reading at the first malformed row
                        break
                    }
                } while (c.moveToNext())
            }
            c.close()
        }
        return list
    }
}

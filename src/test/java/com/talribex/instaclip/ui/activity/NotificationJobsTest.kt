/*
 * Checks the notifications tab, its settings dialog and the push service against the backend,
 * mostly logged in as sara. chatDatabase and notificationRows read the app's ChatDatabase
 * directly, so a test can wait for what the poll or a push has stored before it looks at any
 * screen. saraWithAPeer seeds the server through a new peer account before the shell starts: a
 * chat message to sara and a comment on her first post. rowTexts forces a fixed 480x800 layout so
 * a RecyclerView has child rows whose texts can be read.
 */
package com.talribex.instaclip.ui.activity

import android.app.Notification
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.firebase.messaging.RemoteMessage
import com.talribex.instaclip.service.FirebaseMessaging
import org.robolectric.Robolectric
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.download.parcel.ParcelableItem
import app.ui.dialog.NotificationSettingsDialog
import com.google.android.material.tabs.TabLayout
import com.talribex.instaclip.NetSupport.lastToastText
import com.talribex.instaclip.NetSupport
import app.chatdb.ChatDatabase
import app.coroutine.ChatFragment
import app.coroutine.NotificationFragment
import app.coroutine.NotificationTabsFragment
import com.orhanobut.hawk.Hawk
import com.talribex.instaclip.NetSupport.app
import com.talribex.instaclip.NetSupport.idle
import com.talribex.instaclip.NetSupport.login
import com.talribex.instaclip.NetSupport.mainShell
import com.talribex.instaclip.NetSupport.newPeer
import com.talribex.instaclip.NetSupport.backendPost
import com.talribex.instaclip.NetSupport.reset
import com.talribex.instaclip.NetSupport.waitUntil
import com.talribex.instaclip.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Returns the un column of every row in the chat table, in query order; an empty table gives an
 * empty list.
 */
fun android.content.Context.chatDatabase(): List<String> {
    val c = ChatDatabase.getInstance(this)!!.readableDatabase.rawQuery("SELECT un FROM chat", null)
    val out = ArrayList<String>(); while (c.moveToNext()) out.add(c.getString(0)); c.close(); return out
}

/** The notifications tab (chats and activity), its settings dialog, and pushes. */
@RunWith(RobolectricTestRunner::class)
class NotificationJobsTest {
    /**
     * Runs the shared reset before each test; each test then logs in itself.
     */
    @Before fun setUp() = reset()

    /** The texts a recycler view shows, row by row, once laid out. */
    private fun rowTexts(rv: RecyclerView): List<String> {
        // Measuring and laying out at an exact 480x800 makes the recycler create views only for
        // the rows that fit, so a row further down must be scrolled to before its text can be
        // read.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 480, 800)
        return (0 until rv.childCount).map { NetSupport.textsIn(rv.getChildAt(it)).joinToString(" ") }
    }

    /** sara, logged in on the shell; a new peer has written to her and commented on her post. */
    private fun saraWithAPeer(tag: String): Triple<MainActivity, NetSupport.Peer, Int> {
        val peer = newPeer(tag)
        login("sara@example.com", "sara1234")
        // sara's id is read from Hawk under l_i right after her login, and is then used as the
        // target of the peer's message and as the owner of the post.
        val sara = Hawk.get<Int>("l_i")
        // Code 3 with a = 1, ti = sara's id and the text t sends the peer's chat message that the
        // chat list later shows.
        peer.send(3, "a" to 1, "ti" to sara, "t" to "Hi sara, from ${peer.name}")
        // Takes the id of the first entry in sara's post array from /t1; this throws if she has no
        // post.
        val post = backendPost("/t1", "k" to -2, "id" to sara).getJSONArray("post").getJSONObject(0).getInt("id")
        // Code 9 carries a dt JSON with that post id (ci) and the text, giving the comment that
        // the activity list shows as "commented on your post".
        peer.send(9, "dt" to """{"ci":$post,"te":"Nice one","tb":1}""")
        // The shell is created only after the seeding, so its first poll can already find the
        // peer's chat and comment.
        return Triple(mainShell(), peer, sara)
    }

    private fun notificationTabs(main: MainActivity): NotificationTabsFragment {
        // Index 3 of the bottom tabs holds NotificationTabsFragment; idle lets the fragment
        // transaction run before the cast.
        main.bottomTabs!!.setCurrentItem(3); idle()
        return main.savedState.currentFragment as NotificationTabsFragment
    }

    @Test
    fun pollOfAConfirmedUserBringsChatsAndNotificationsToTheTab() {
        val (main, peer, _) = saraWithAPeer("j24_")
        // the background poll starts for a confirmed user; its first round fetches the chat list
        waitUntil("the chat list", 20) { peer.name in app.chatDatabase() }
        // its next round (a minute on) fetches new messages and notifications, sent here at once
        main.requestWithIds(0, 0, 0, "", null, app.getSharedPreferences("A1", 0).getInt("AB", 0).toString(), true)
        // Waits on the notif table rather than on the screen; the tab's adapter is only checked
        // once the pager shows page 1.
        waitUntil("the notifications") { notificationRows() > 0 }

        val tabs = notificationTabs(main)
        val chats = tabs.adapter!!.fragments[0] as ChatFragment
        val notes = tabs.adapter!!.fragments[1] as NotificationFragment
        // Page 1 of the inner pager shows the activity list (fragments[1]) and page 0 the chats
        // (fragments[0]).
        tabs.viewPager!!.currentItem = 1; idle()
        waitUntil("the notification rows") { notes.adapter.data.isNotEmpty() }
        val shown = rowTexts(notes.recyclerView)
        assertTrue(shown.toString(), shown.any { it.contains("${peer.name} commented on your post") })
        assertFalse(shown.toString(), shown.any { it.contains(main.getString(R.string.email_verify)) })

        tabs.viewPager!!.currentItem = 0; idle()
        val rv = chats.requireView().findViewById<RecyclerView>(R.id.rv_message)
        waitUntil("the chat rows") { chats.messageAdapter.items.any { it.summary == peer.name } }
        val pos = chats.messageAdapter.items.indexOfFirst { it.summary == peer.name }
        // Scrolling before rowTexts lays the list out makes sure the peer's row is among the
        // children that are read.
        rv.scrollToPosition(pos)
        assertTrue(rowTexts(rv).any { it.contains(peer.name) })
        // findViewHolderForAdapterPosition returns null if the row was not laid out, and the !!
        // then fails the test.
        rv.findViewHolderForAdapterPosition(pos)!!.itemView.performClick()
        val open = shadowOf(main).nextStartedActivity
        assertEquals(MessageActivity::class.java.name, open.component!!.className)
        // The chat screen receives the chat row as a ParcelableItem under ci, whose summary is the
        // peer's name.
        assertEquals(peer.name, open.getParcelableExtra<ParcelableItem>("ci")!!.summary)
    }

    @Test
    fun notificationSettingsAreSavedAndAMuteCanBeUndone() {
        login("sara@example.com", "sara1234")
        val tabs = notificationTabs(mainShell())
        val main = tabs.requireActivity()
        val icon = (tabs.requireView().findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.customView as ViewGroup).getChildAt(1)
        // Each open taps the settings icon (child 1 of tab 1's custom view), then waits until
        // pendingJob is null or completed before the checkboxes are read.
        fun open(): NotificationSettingsDialog {
            icon.performClick(); idle()
            val dialog = main.supportFragmentManager.findFragmentByTag("NSD") as NotificationSettingsDialog
            waitUntil("the stored settings") { dialog.pendingJob == null || dialog.pendingJob!!.isCompleted }
            idle()
            return dialog
        }
        fun change(dialog: NotificationSettingsDialog) {
            dialog.confirmButton.performClick()
            // idle(300) runs inside the predicate, so the looper moves on between checks until the
            // dialog fragment is removed.
            waitUntil("the dialog to close") { idle(300); !dialog.isAdded }
        }
        // Reads the ns mask from the answer of a login posted to /w/18 with sara's credentials,
        // which shows what the server has stored.
        fun serverMask() = backendPost("/w/18", "e" to "sara@example.com", "p" to "sara1234").getInt("ns")
        val prefs = app.getSharedPreferences("A13", 0)

        // a tap on Change with nothing changed only closes the dialog
        val first = open()
        assertTrue(first.likeCheck.isChecked && first.replyCheck.isChecked && first.msgCheck.isChecked)
        change(first)
        assertEquals(main.getString(R.string.done), lastToastText())
        // Change with nothing changed leaves the server mask at 0.
        assertEquals(0, serverMask())

        // mute likes, replies and messages
        val mute = open()
        mute.likeCheck.performClick(); mute.replyCheck.performClick(); mute.msgCheck.performClick()
        change(mute)
        // Muting likes, replies and messages stores 6 under AA in the A13 preferences, sets AB to
        // false, and sends the same 6 to the server.
        assertEquals(6, prefs.getInt("AA", 0))
        assertFalse(prefs.getBoolean("AB", true))
        assertEquals(6, serverMask())

        // the reopened dialog shows the mute, and undoing it is sent too
        val undo = open()
        assertFalse(undo.likeCheck.isChecked || undo.replyCheck.isChecked || undo.msgCheck.isChecked)
        // Comments and posts stay checked, since only the three toggled boxes were muted.
        assertTrue(undo.commentCheck.isChecked && undo.postCheck.isChecked)
        undo.likeCheck.performClick(); undo.replyCheck.performClick(); undo.msgCheck.performClick()
        change(undo)
        // The default of -1 makes sure a 0 was really written, not just missing.
        assertEquals(0, prefs.getInt("AA", -1))
        assertEquals(0, serverMask())
    }

    @Test
    fun chatPushIsShownOnceInTheBackgroundAndBroadcastInTheForeground() {
        val peer = newPeer("j27_")
        login("sara@example.com", "sara1234")
        val sara = Hawk.get<Int>("l_i")
        // The messaging service is created directly, and onMessageReceived is called by hand with
        // a result extra holding the message JSON.
        val service = Robolectric.buildService(FirebaseMessaging::class.java).create().get()
        fun push(message: org.json.JSONObject) =
            service.onMessageReceived(RemoteMessage(Bundle().apply { putString("result", message.toString()) }))
        val notes = shadowOf(app.getSystemService(NotificationManager::class.java))
        // The peer's send answer carries the message under result, and that same JSON is what push
        // delivers.
        val first = peer.send(3, "a" to 1, "ti" to sara, "t" to "Are you there?").getJSONObject("result")

        // no screen started: a notification that opens the shell's messages page
        assertTrue(app.appInBackground)
        push(first)
        assertEquals(1, notes.allNotifications.size)
        val shown = notes.allNotifications[0]
        assertEquals(app.getString(R.string.new_message), shown.extras.getString(Notification.EXTRA_TITLE))
        val opens = shadowOf(shown.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, opens.component!!.className)
        // The notification's PendingIntent opens MainActivity with the AB extra set to true.
        assertTrue(opens.getBooleanExtra("AB", false))
        // the user clears it; the same push again (no chat row yet) is neither stored nor shown
        app.getSystemService(NotificationManager::class.java).cancelAll()
        push(first)
        assertEquals(0, notes.allNotifications.size)
        // The chat table holds the message once; the repeated push added no second copy for that
        // cid.
        assertEquals(listOf("Are you there?"), ChatDatabase.getInstance(app)!!.getMessages(first.getInt("cid"), 0, false).map { it.title })

        // Taking the shell through visible brings the app to the foreground, and the next push
        // then arrives as a local broadcast with action AB instead of a notification.
        val shell = Robolectric.buildActivity(MainActivity::class.java).create().start().resume().visible()
        idle()
        assertFalse(app.appInBackground)
        val heard = ArrayList<String>()
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { heard.add(intent.action!!) }
        }
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, IntentFilter("AB"))
        push(peer.send(3, "a" to 1, "ti" to sara, "t" to "Hello?").getJSONObject("result"))
        idle()
        assertEquals(listOf("AB"), heard)
        // Zero notifications, because cancelAll cleared the first one and the foreground push
        // posted none.
        assertEquals(0, notes.allNotifications.size)
        LocalBroadcastManager.getInstance(app).unregisterReceiver(receiver)

        // the shell leaves the screen: the app is in the background again
        shell.pause().stop().destroy()
        // idle(1000) gives the change to background time to land before the check.
        idle(1000)
        assertTrue(app.appInBackground)
    }

    /**
     * Counts the rows of the notif table, reading the count before the cursor is closed.
     */
    private fun notificationRows(): Int {
        val c = ChatDatabase.getInstance(app)!!.readableDatabase.rawQuery("SELECT i FROM notif", null)
        return c.count.also { c.close() }
    }
}

package com.talribex.instaclip.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.chatdb.ChatDatabase
import app.coroutine.ChatFragment
import app.coroutine.NotificationTabsFragment
import com.google.firebase.messaging.RemoteMessage
import com.orhanobut.hawk.Hawk
import com.talribex.instaclip.NetSupport
import com.talribex.instaclip.NetSupport.app
import com.talribex.instaclip.NetSupport.idle
import com.talribex.instaclip.NetSupport.login
import com.talribex.instaclip.NetSupport.mainShell
import com.talribex.instaclip.NetSupport.newPeer
import com.talribex.instaclip.NetSupport.reset
import com.talribex.instaclip.NetSupport.type
import com.talribex.instaclip.NetSupport.waitUntil
import com.talribex.instaclip.R
import com.talribex.instaclip.service.FirebaseMessaging
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A chat opened from the messages page: its header, sending, and the other side's replies. */
@RunWith(RobolectricTestRunner::class)
class ChatJobsTest {
    @Before fun setUp() = reset()

    @Test
    fun chatShowsThePeerSendsAndReceivesRepliesByPushAndByPoll() {
        login("sara@example.com", "sara1234")
        val sara = Hawk.get<Int>("l_i")
        // a chat with an odd id: what a push adds to the open chat must not hang on its parity
        var peer: NetSupport.Peer
        var chatId: Int
        do {
            peer = newPeer("j26_")
            chatId = peer.send(3, "a" to 1, "ti" to sara, "t" to "Hi sara, are you there?").getJSONObject("result").getInt("cid")
        } while (chatId % 2 == 0)
        peer.send(3, "a" to 1, "ci" to chatId, "t" to "Got a minute?")
        val open = openChat(mainShell(), chatId)

        val controller = Robolectric.buildActivity(MessageActivity::class.java, open).setup().visible()
        val chat = controller.get()
        fun texts() = texts(chat)
        waitUntil("the chat's messages") { chat.adapter.messages.any { it.title == "Hi sara, are you there?" } }
        assertEquals(listOf("Got a minute?", "Hi sara, are you there?"), texts())
        val name = chat.findViewById<TextView>(R.id.tvChatName)
        assertEquals(peer.name, name.text.toString())
        name.performClick()
        val profile = shadowOf(chat).nextStartedActivity
        assertEquals(UserActivity::class.java.name, profile.component!!.className)
        assertEquals(peer.name, profile.getStringExtra("u"))

        // an empty message is not sent; a real one is, and the server has it
        val send = chat.findViewById<View>(R.id.btnMessageSend).findViewById<View>(R.id.tvSend)
        val before = chat.adapter.messages.size
        type(chat.findViewById(R.id.etMessage), "   ")
        send.performClick(); idle()
        assertEquals(before, chat.adapter.messages.size)
        type(chat.findViewById(R.id.etMessage), "Yes, here!")
        send.performClick()
        assertEquals("Yes, here!", chat.adapter.messages[0].title)
        waitUntil("the sent message on the server") {
            val got = peer.send(3, "a" to 0, "ci" to chatId, "ib" to "1", "li" to -1).getJSONArray("result")
            (0 until got.length()).any { got.getJSONObject(it).getString("text") == "Yes, here!" }
        }

        // a reply comes with the chat's own poll (about every 22 s)
        peer.send(3, "a" to 1, "ci" to chatId, "t" to "One more thing")
        waitUntil("the polled reply", 40) { chat.adapter.messages.any { it.title == "One more thing" } }

        // one that comes as a push reaches the open chat at once
        val pushed = peer.send(3, "a" to 1, "ci" to chatId, "t" to "Great, talk soon").getJSONObject("result")
        assertFalse(app.appInBackground)
        Robolectric.buildService(FirebaseMessaging::class.java).create().get()
            .onMessageReceived(RemoteMessage(Bundle().apply { putString("result", pushed.toString()) }))
        waitUntil("the pushed reply") { chat.adapter.messages.any { it.title == "Great, talk soon" } }
        assertEquals(listOf("Great, talk soon", "One more thing", "Yes, here!", "Got a minute?", "Hi sara, are you there?"), texts())

        controller.pause().stop().destroy()
    }

    @Test
    fun olderMessagesShowOnceInOrderAtTheTop() {
        login("sara@example.com", "sara1234")
        val peer = newPeer("j26_")
        val chatId = peer.send(3, "a" to 1, "ti" to Hawk.get<Int>("l_i"), "t" to "(1)").getJSONObject("result").getInt("cid")
        for (i in 2..35) peer.send(3, "a" to 1, "ci" to chatId, "t" to "($i)")
        val all = (35 downTo 1).map { "($it)" }
        val open = openChat(mainShell(), chatId)
        // none is stored at the first open: the newest 30 come at open and the older 5 from the
        // server at the top; at the second open all are stored and come from the device
        repeat(2) {
            val controller = Robolectric.buildActivity(MessageActivity::class.java, open).setup().visible()
            val chat = controller.get()
            waitUntil("the newest page") { texts(chat).size == 30 }
            assertEquals(all.take(30), texts(chat))
            // a scroll to the top (the older end of the reversed list) that comes to rest there
            val rv = chat.findViewById<RecyclerView>(R.id.rvMessage)
            rv.smoothScrollToPosition(chat.adapter.itemCount - 1)
            waitUntil("the older messages") { texts(chat).size > 30 }
            assertEquals(all, texts(chat))
            controller.pause().stop().destroy()
        }
    }

    /** The chat's texts, newest first: incoming (0) and outgoing (1) rows. */
    private fun texts(chat: MessageActivity) = chat.adapter.messages.filter { it.width == 0 || it.width == 1 }.map { it.title }

    /** The intent that a tap on the chat's row in the messages page of [main] starts. */
    private fun openChat(main: MainActivity, chatId: Int): Intent {
        // the shell's poll brings the chat list; the messages page lists the chat
        waitUntil("the chat list", 20) {
            ChatDatabase.getInstance(app)!!.readableDatabase.rawQuery("SELECT i FROM chat WHERE c=$chatId", null)
                .let { c -> (c.count > 0).also { c.close() } }
        }
        main.bottomTabs!!.setCurrentItem(3); idle()
        val tabs = main.savedState.currentFragment as NotificationTabsFragment
        tabs.viewPager!!.currentItem = 0; idle()
        val chats = tabs.adapter!!.fragments[0] as ChatFragment
        waitUntil("the chat row") { chats.messageAdapter.items.any { it.index == chatId } }
        val rv = chats.requireView().findViewById<RecyclerView>(R.id.rv_message)
        rv.scrollToPosition(chats.messageAdapter.items.indexOfFirst { it.index == chatId })
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 480, 800)
        rv.findViewHolderForAdapterPosition(chats.messageAdapter.items.indexOfFirst { it.index == chatId })!!.itemView.performClick()
        return shadowOf(main).nextStartedActivity
    }
}

package com.talribex.instaclip.ui.activity

import android.content.Intent
import android.view.View
import android.widget.TextView
import app.data.ads.UsageCounter
import app.download.parcel.ParcelableItem
import com.talribex.instaclip.NetSupport.app
import com.talribex.instaclip.NetSupport.lastToastText
import com.talribex.instaclip.NetSupport.likeFirstPost
import com.talribex.instaclip.NetSupport.login
import com.talribex.instaclip.NetSupport.mainShell
import com.talribex.instaclip.NetSupport.reset
import com.talribex.instaclip.NetSupport.type
import com.talribex.instaclip.NetSupport.waitUntil
import com.talribex.instaclip.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * Feed, like, profile, comments and chat requests against the stand-in backend, as the screens
 * send them. Seeded there: demo (id 112, bio below), sara (id 113), sara's photo post 115 with
 * demo's comment "Beautiful!", and a chat between them that opens with "Hi demo, welcome!".
 */
@RunWith(RobolectricTestRunner::class)
class NetPostTest {
    private val sara = 113
    private val sarasPhotoPost = 115

    @Before fun setUp() = reset()

    @Test
    fun feedFirstPageFillsTheFeedAdapter() {
        val main = mainShell()
        waitUntil("the feed's first page") { main.getAdapter().viewModel.videos.any { it.chapter > 0 } }
        val captions = main.getAdapter().viewModel.videos.mapNotNull { it.language }
        // other tests add posts to the shared stand-in, so the seeded ones may be on later pages
        assertTrue(captions.toString(), captions.isNotEmpty() && captions.size <= 30)
        waitUntil("the spinner to stop") { !main.getRefreshLayout().isRefreshing }
    }

    @Test
    fun likeOfAPostIsAcceptedForALoggedInUser() {
        login("demo@example.com", "demo1234")
        val post = likeFirstPost(mainShell())
        assertTrue(post.visible)
        // counter 8 counts the like answers that came back without an error
        waitUntil("the like's answer") { UsageCounter.getWindowCount(app, 8) > 0 }
        assertTrue(post.visible)
        assertTrue(ShadowDialog.getShownDialogs().isEmpty())
    }

    @Test
    fun profileLoadsInUserActivityAndAnUnknownUserClosesIt() {
        val user = Robolectric.buildActivity(UserActivity::class.java,
            Intent(app, UserActivity::class.java).putExtra("u", "demo")).setup().get()
        waitUntil("the profile") { user.userProfile.width != 0 }
        assertEquals(112, user.userProfile.width)
        assertEquals("Demo User", user.findViewById<TextView>(R.id.tvUserName).text.toString())
        assertEquals("A seeded account of the stand-in backend.", user.findViewById<TextView>(R.id.tvUserBio).text.toString())
        assertFalse(user.isFinishing)

        val unknown = Robolectric.buildActivity(UserActivity::class.java,
            Intent(app, UserActivity::class.java).putExtra("u", "nobody_here")).setup().get()
        waitUntil("the empty answer") { unknown.isFinishing }
        assertEquals(unknown.getString(R.string.user_not_exist), lastToastText())
    }

    @Test
    fun commentsOfAPostLoadAndPostingOneAddsIt() {
        login("demo@example.com", "demo1234")
        val intent = Intent(app, CommentsActivity::class.java).putExtra("pi", sarasPhotoPost)
            .putExtra("pt", 1.toByte()).putExtra("ic", true)
        val comments = Robolectric.buildActivity(CommentsActivity::class.java, intent).setup().get()
        val adapter = comments.adapter!!
        waitUntil("the comments") { adapter.comments.any { it.path == "Beautiful!" } }
        assertEquals("demo", adapter.comments.first { it.path == "Beautiful!" }.name)

        type(comments.findViewById(R.id.etComment), "Lovely light in this one")
        comments.findViewById<View>(R.id.btnSendComment).findViewById<View>(R.id.tvSend).performClick()
        assertEquals("Lovely light in this one", adapter.comments[0].path)
        // the new row takes the id the server gave it (result_id)
        waitUntil("the comment's id") { adapter.comments[0].weight > 0 }
        assertEquals("", comments.findViewById<TextView>(R.id.etComment).text.toString())
    }

    @Test
    fun chatMessageIsSentAndTheChatsMessagesAreFetched() {
        login("demo@example.com", "demo1234")
        val chat = ParcelableItem(0, sara, "sara", "", false, false, 0)
        val msg = Robolectric.buildActivity(MessageActivity::class.java,
            Intent(app, MessageActivity::class.java).putExtra("ci", chat)).setup().get()
        waitUntil("the chat header") { msg.chat != null }
        type(msg.findViewById(R.id.etMessage), "Hello from tests4")
        msg.findViewById<View>(R.id.btnMessageSend).findViewById<View>(R.id.tvSend).performClick()
        // the answer's message names the existing chat with sara: the screen takes its id and the
        // message is stored in the chat database
        waitUntil("the sent message") { msg.chat!!.index != 0 }
        val stored = msg.getAppSettings().getMessages(msg.chat!!.index, 0, false).map { it.title }
        assertTrue(stored.toString(), "Hello from tests4" in stored)

        // the fetch the chat poller sends on a full reload (a=0, ib=1, li=-1)
        msg.requestWithIds(0, sara, msg.chat!!.index, "1", null, "-1", true)
        waitUntil("the fetched messages") { msg.adapter.messages.any { it.title == "Hi demo, welcome!" } }
        assertTrue(msg.adapter.messages.any { it.title == "Thanks Sara :)" })
    }
}

package com.talribex.instaclip.ui.activity

import android.content.Intent
import android.view.View
import android.widget.TextView
import app.data.ads.ConfigStore
import app.data.ads.UsageCounter
import com.talribex.instaclip.NetSupport.app
import com.talribex.instaclip.NetSupport.lastToastText
import com.talribex.instaclip.NetSupport.likeFirstPost
import com.talribex.instaclip.NetSupport.login
import com.talribex.instaclip.NetSupport.mainShell
import com.talribex.instaclip.NetSupport.register
import com.talribex.instaclip.NetSupport.reset
import com.talribex.instaclip.NetSupport.type
import com.talribex.instaclip.NetSupport.unique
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Feed, like, profile, comments and chat requests against the stand-in backend, as the screens
 * send them. Seeded there: the users demo and sara, and a chat between them that opens with
 * "Hi demo, welcome!".
 */
@RunWith(RobolectricTestRunner::class)
class NetPostTest {
    @Before fun setUp() = reset()

    private fun session() = ConfigStore.instance!!.session

    /** The comments (or, with [comments] false, the likes) screen of a feed post. */
    private fun commentsOf(postId: Int, comments: Boolean): CommentsActivity =
        Robolectric.buildActivity(CommentsActivity::class.java, Intent(app, CommentsActivity::class.java)
            .putExtra("pi", postId).putExtra("pt", 0.toByte()).putExtra("ic", comments)).setup().get()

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
    fun likeOfAPostIsRecordedForALoggedInUser() {
        // a new account, so that no earlier like of its own is on the server
        val name = unique("t14")
        register(name)
        val main = mainShell()
        val dialogs = ShadowDialog.getShownDialogs().size
        val post = likeFirstPost(main)
        assertTrue(post.visible)
        // counter 8 counts the like answers that came back without an error
        waitUntil("the like's answer") { UsageCounter.getWindowCount(app, 8) > 0 }
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size)
        // the post's likes screen, loaded from the server, lists me
        val likes = commentsOf(post.chapter, false).adapter!!
        waitUntil("the likes") { likes.comments.any { it.name == name } }
    }

    @Test
    fun profileLoadsInUserActivityAndAnUnknownUserClosesIt() {
        val user = Robolectric.buildActivity(UserActivity::class.java,
            Intent(app, UserActivity::class.java).putExtra("u", "demo")).setup().get()
        waitUntil("the profile") { user.userProfile.width != 0 }
        assertFalse(user.isFinishing)
        // the profile shows the id, name and bio that demo's own login answer gives
        login("demo@example.com", "demo1234")
        assertEquals(session().userId, user.userProfile.width)
        assertEquals(session().name, user.findViewById<TextView>(R.id.tvUserName).text.toString())
        assertEquals(session().bio, user.findViewById<TextView>(R.id.tvUserBio).text.toString())

        val unknown = Robolectric.buildActivity(UserActivity::class.java,
            Intent(app, UserActivity::class.java).putExtra("u", "nobody_here")).setup().get()
        waitUntil("the empty answer") { unknown.isFinishing }
        assertEquals(unknown.getString(R.string.user_not_exist), lastToastText())
    }

    @Test
    fun commentsOfAPostLoadAndPostingOneAddsIt() {
        login("demo@example.com", "demo1234")
        val main = mainShell()
        waitUntil("the feed's first page") { main.getAdapter().viewModel.videos.any { it.chapter > 0 } }
        val postId = main.getAdapter().viewModel.videos.first { it.chapter > 0 }.chapter
        val text = "Lovely light in this one " + System.nanoTime()
        val comments = commentsOf(postId, true)
        val adapter = comments.adapter!!
        type(comments.findViewById(R.id.etComment), text)
        comments.findViewById<View>(R.id.btnSendComment).findViewById<View>(R.id.tvSend).performClick()
        assertEquals(text, adapter.comments[0].path)
        // the new row takes the id the server gave it (result_id)
        waitUntil("the comment's id") { adapter.comments[0].weight > 0 }
        assertEquals("", comments.findViewById<TextView>(R.id.etComment).text.toString())
        // opened again, the screen loads the comment from the server under my name
        val again = commentsOf(postId, true).adapter!!
        waitUntil("the stored comment") { again.comments.any { it.path == text } }
        assertEquals(session().username, again.comments.first { it.path == text }.name)
    }

    @Test
    fun chatMessageIsSentAndTheChatsMessagesAreFetched() {
        login("demo@example.com", "demo1234")
        // sara's profile, and its message button, open the chat with her
        val profile = Robolectric.buildActivity(UserActivity::class.java,
            Intent(app, UserActivity::class.java).putExtra("u", "sara")).setup().get()
        waitUntil("sara's profile") { profile.userProfile.width != 0 }
        val sara = profile.userProfile.width
        while (shadowOf(app).nextStartedActivity != null) continue
        profile.findViewById<View>(R.id.btnUserMsg).performClick()
        val chatIntent = shadowOf(app).nextStartedActivity
        assertEquals(MessageActivity::class.java.name, chatIntent.component!!.className)
        val msg = Robolectric.buildActivity(MessageActivity::class.java, chatIntent).setup().get()
        waitUntil("the chat header") { msg.chat != null }
        type(msg.findViewById(R.id.etMessage), "Hello from tests4")
        msg.findViewById<View>(R.id.btnMessageSend).findViewById<View>(R.id.tvSend).performClick()
        // the answer's message names the existing chat with sara: the screen takes its id and the
        // message is stored in the chat database
        waitUntil("the sent message") { msg.chat!!.index != 0 &&
            msg.getAppSettings().getMessages(msg.chat!!.index, 0, false).any { it.title == "Hello from tests4" } }

        // the fetch the chat poller sends on a full reload (a=0, ib=1, li=-1)
        msg.requestWithIds(0, sara, msg.chat!!.index, "1", null, "-1", true)
        waitUntil("the fetched messages") { msg.adapter.messages.any { it.title == "Hi demo, welcome!" } }
        assertTrue(msg.adapter.messages.any { it.title == "Thanks Sara :)" })
    }
}

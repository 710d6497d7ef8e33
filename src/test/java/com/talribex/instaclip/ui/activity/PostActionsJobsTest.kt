/*
 * Drives the app shell under Robolectric as a user would, acting on feed posts and their comments:
 * a double-tap like, a video download with its notices and queue order, the report dialog, the
 * share menu, and a comment reply next to an empty comment. Each test starts from reset(), usually
 * logs in, opens the shell and waits for the feed before holderOf picks a card by its data.
 * Answers arrive asynchronously, so each check polls with waitUntil or idles for a fixed time.
 * Results are read from shared state: UsageCounter window counts, the download queue's dao, the
 * shadow notification manager and the last toast.
 */
package com.talribex.instaclip.ui.activity

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import app.data.ads.UsageCounter
import app.feed.adapter.FeedAdapter
import app.feed.card.PostHolder
import app.ui.dialog.ReportDialog
import app.util.AppUtils
import app.data.ads.EventBus
import app.download.parcel.TaggedValue
import com.google.android.material.textfield.TextInputLayout
import com.talribex.instaclip.NetSupport.app
import com.talribex.instaclip.NetSupport.backendAddress
import com.talribex.instaclip.NetSupport.idle
import com.talribex.instaclip.NetSupport.lastToastText
import com.talribex.instaclip.NetSupport.login
import com.talribex.instaclip.NetSupport.mainShell
import com.talribex.instaclip.NetSupport.reset
import com.talribex.instaclip.NetSupport.tapSheetItem
import com.talribex.instaclip.NetSupport.textsIn
import com.talribex.instaclip.NetSupport.type
import com.talribex.instaclip.NetSupport.waitUntil
import com.talribex.instaclip.R
import com.talribex.instaclip.ui.activity.FeedSteps.doubleTap
import com.talribex.instaclip.ui.activity.FeedSteps.holderOf
import com.talribex.instaclip.ui.activity.FeedSteps.openTile
import com.talribex.instaclip.ui.activity.FeedSteps.posts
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
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Actions on a feed post and its comments, from the shell as a user takes them. */
@RunWith(RobolectricTestRunner::class)
class PostActionsJobsTest {
    @Before fun setUp() = reset()

    /**
     * Waits for both posts and the refresh spinner to stop, so that card lookups run only after
     * the first load has settled.
     */
    private fun homeFeed(): MainActivity {
        val main = mainShell()
        waitUntil("the home feed") { posts(main).isNotEmpty() && !main.getRefreshLayout().isRefreshing }
        return main
    }

    @Test
    fun doubleTapOnAPictureLikesItOnceAndASecondOneKeepsTheLike() {
        login("demo@example.com", "demo1234")
        val main = homeFeed()
        // Takes a card whose code is 1 and whose visible flag is false; the test treats visible as
        // the liked state, since it must be true right after the double tap.
        val (_, card) = holderOf(main, FeedAdapter.GalleryHolder::class.java) { it.code.toInt() == 1 && !it.visible }
        // The count is taken before the tap because earlier likes in the same window may already
        // be counted; the wait compares with this baseline, not with zero.
        val answers = UsageCounter.getWindowCount(app, 8)
        doubleTap(card.frameContainer)
        assertTrue(card.data.visible)
        // counter 8 counts the like answers that came back without an error
        waitUntil("the like's answer") { UsageCounter.getWindowCount(app, 8) > answers }

        // A second double tap must keep the like: after 500 ms visible is still true and the
        // counter is exactly one above the baseline, so no second successful like answer was
        // counted.
        doubleTap(card.frameContainer)
        idle(500)
        assertTrue(card.data.visible)
        assertEquals(answers + 1, UsageCounter.getWindowCount(app, 8).toInt())
    }

    @Test
    fun videoDownloadShowsItsProgressAndFinishedNotificationsAndStops() {
        // Grants storage access up front, so a click on the download icon leads straight into the
        // download.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        val main = mainShell()
        openTile(main, 85)
        val (_, card) = holderOf(main, FeedAdapter.VideoHolder::class.java) { it.code.toInt() == 2 }
        // The dao row and the bus event below are both looked up by this key, built from the
        // post's isbn and 0.
        val key = AppUtils.fileName(card.data.isbn, 0)
        card.downloadIcon.performClick()

        val notices = shadowOf(app.getSystemService(NotificationManager::class.java))
        fun shown(): List<Notification> = notices.allNotifications
        // The first notice must carry the download_video title; the finished one is any notice
        // whose text is download_finished, which allows the progress notice to stay in the list.
        waitUntil("the download's notice") { shown().isNotEmpty() }
        assertEquals(main.getString(R.string.download_video), shown()[0].extras.getString(Notification.EXTRA_TITLE))
        waitUntil("the finished notice") {
            shown().any { it.extras.getCharSequence(Notification.EXTRA_TEXT) == main.getString(R.string.download_finished) }
        }
        val queue = main.getDownloadQueue()!!
        val task = queue.dao.findByKey(key)
        assertTrue(File(task.saveAs).length() > 0)

        // the row asks to stop the media kept under its name (bus event 6): the task goes
        EventBus.events.send(TaggedValue(6, key))
        waitUntil("the stopped task") { queue.dao.findByKey(key).taskId == 0 }

        // the task queued behind one that fails, or behind one stopped while it runs, starts next
        fun add(name: String, url: String, queued: Boolean) = queue.addTask(name, url, false, queued, false, -1, 0, 0, true)
        // The third flag is the queued one: this task waits in the queue, while the next one, to a
        // missing backend file, starts at once and fails.
        val afterFailure = add("after-failure", task.url, true)
        queue.startTask(add("missing", "$backendAddress/media/missing.mp4", false).taskId)
        // The check also needs the queue's current job to be completed, so that the next stage
        // starts from an idle queue rather than from a half-finished task.
        waitUntil("the task after the failure") { File(afterFailure.saveAs).exists() && queue.current!!.job!!.isCompleted }
        idle()
        // A ServerSocket on port 0 binds a free local port and never answers, so the download to
        // it hangs until it is stopped; use closes the socket when the block ends.
        java.net.ServerSocket(0).use { silent ->
            val afterStop = add("after-stop", task.url, true)
            val hanging = add("hanging", "http://127.0.0.1:${silent.localPort}/v.mp4", false)
            queue.startTask(hanging.taskId)
            // The task is stopped while it still hangs on the silent socket, so afterStop can only
            // start if stopping a running task hands control to the next queued one.
            queue.stopTask(hanging.taskId, false, false)
            waitUntil("the task after the stop") { File(afterStop.saveAs).exists() }
        }
    }

    @Test
    fun reportIsOfferedToMembersAndSendsTheChosenReasonForPostsOfTheLast24Days() {
        // As a guest (no login) the more menu hides its Report entry.
        val guest = homeFeed()
        holderOf(guest, PostHolder::class.java) { true }.second.moreButton.performClick()
        idle()
        assertEquals(View.GONE, guest.findViewById<View>(R.id.btnReport).visibility)
        // Closes the guest shell before the member's shell is opened.
        guest.finish()

        login("demo@example.com", "demo1234")
        val main = homeFeed()
        openTile(main, 2)
        // Opens the more menu of the post whose caption starts with the given text, checks that
        // Report now shows, taps it, then polls the fragment manager until a ReportDialog has a
        // live dialog.
        fun report(caption: String): ReportDialog {
            holderOf(main, PostHolder::class.java) { it.language!!.startsWith(caption) }.second.moreButton.performClick()
            idle()
            val report = main.findViewById<View>(R.id.btnReport)
            assertEquals(View.VISIBLE, report.visibility)
            report.performClick()
            var dialog: ReportDialog? = null
            waitUntil("the report dialog") {
                dialog = main.supportFragmentManager.fragments.filterIsInstance<ReportDialog>().firstOrNull()
                dialog?.dialog != null
            }
            return dialog!!
        }
        val dialog = report("Forest path")
        // The three reason buttons are read in layout order and must match the three report
        // strings in that same order.
        val reasons = listOf(R.id.btn_inap, R.id.btn_deleted, R.id.btn_reap).map { dialog.dialog!!.findViewById<TextView>(it).text.toString() }
        assertEquals(listOf(R.string.report_inappropriate, R.string.report_deleted, R.string.report_repeated).map { main.getString(it) }, reasons)
        dialog.dialog!!.findViewById<View>(R.id.btn_inap).performClick()
        // Success is judged only by the server's answer surfacing as this toast text.
        waitUntil("the server's answer") { lastToastText() == "Thanks, your report was received" }

        // a post from more than 24 days ago is not reported (the dialog gets no post id)
        ShadowToast.reset()
        // The toasts were cleared just above, so the null check at the end sees only what this
        // second report produces.
        val old = report("Morning light")
        assertEquals(0, old.requireArguments().getInt("n"))
        old.dialog!!.findViewById<View>(R.id.btn_inap).performClick()
        // Two seconds with no toast: nothing came back for a report without a post id.
        idle(2000)
        assertEquals(null, lastToastText())
    }

    @Test
    fun textPostSharesItsTextAndAPicturePostsMenuNamesEachEntryOnce() {
        val main = mainShell()
        openTile(main, 3)
        // The picture post's menu may show any mix of the four entries; only the visible ones are
        // collected, and none may share its label with another.
        holderOf(main, PostHolder::class.java) { it.code.toInt() == 1 }.second.moreButton.performClick()
        idle()
        val entries = listOf(R.id.btnSharePhoto, R.id.btnCopyShareUrl, R.id.btnMoreDownload, R.id.btnReport)
            .map { main.findViewById<TextView>(it) }.filter { it.visibility == View.VISIBLE }.map { it.text.toString() }
        assertEquals(entries.distinct(), entries)
        // Cancel closes this menu before another card's menu is opened.
        main.findViewById<View>(R.id.btnCancel).performClick()
        idle(500)

        // A card with code 0 is the text post, whose share entry reads "share" rather than a
        // picture-specific label.
        val (_, card) = holderOf(main, PostHolder::class.java) { it.code.toInt() == 0 }
        card.moreButton.performClick()
        idle()
        val share = main.findViewById<TextView>(R.id.btnCopyShareUrl)
        assertEquals(View.VISIBLE, share.visibility)
        assertEquals(main.getString(R.string.share), share.text.toString())
        share.performClick()
        idle()
        val sheet = ShadowDialog.getLatestDialog()!!
        assertTrue(textsIn(sheet.window!!.decorView).containsAll(listOf(main.getString(R.string.share_as_text), main.getString(R.string.share_as_picture))))
        tapSheetItem(main.getString(R.string.share_as_text))
        // Choosing text sharing starts a system chooser; the wrapped send intent is text/plain and
        // must contain the post's caption.
        val chooser = shadowOf(main).nextStartedActivity!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("text/plain", send.type)
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.contains(card.data.language!!))
    }

    @Test
    fun replyNamesTheCommentsAuthorAboveTheFieldAndAnEmptyCommentIsRefused() {
        // The timestamp makes the comment's text unique, so the lookups below find this run's
        // comment and not one left by an earlier run.
        val run = System.currentTimeMillis()
        login("sara@example.com", "sara1234")
        val feed = homeFeed()
        holderOf(feed, PostHolder::class.java) { true }.second.commentButton.performClick()
        // The same intent is reused for demo's screen below, so that both sessions open the
        // comments of the same post.
        val commentsIntent = shadowOf(feed).nextStartedActivity!!
        val first = Robolectric.buildActivity(CommentsActivity::class.java, commentsIntent).setup().get()
        type(first.findViewById(R.id.etComment), "A comment to answer $run")
        first.findViewById<View>(R.id.btnSendComment).findViewById<View>(R.id.tvSend).performClick()
        waitUntil("sara's comment") { first.adapter!!.comments[0].weight > 0 }
        first.finish()

        // Clears state between sara's session and demo's, so demo sees sara's comment as someone
        // else's.
        reset()
        login("demo@example.com", "demo1234")
        val comments = Robolectric.buildActivity(CommentsActivity::class.java, commentsIntent).setup().get()
        val adapter = comments.adapter!!
        waitUntil("the comments") { adapter.comments.any { it.path == "A comment to answer $run" } }
        val list = comments.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvComments)
        val row = adapter.comments.indexOfFirst { it.path == "A comment to answer $run" }
        // Scrolls the row into view and idles so that a holder is bound at that position before it
        // is fetched.
        list.scrollToPosition(row)
        idle()
        (list.findViewHolderForAdapterPosition(row) as app.feed.card.CommentHolder).replyView.performClick()
        idle(500)
        // the reply bar is the screen's last view
        val screen = comments.findViewById<ViewGroup>(R.id.content)
        val bar = screen.getChildAt(screen.childCount - 1)
        // The bar must name sara through reply_to, share a parent with the comment field and be
        // placed ABOVE it by a RelativeLayout rule.
        assertEquals(comments.getString(R.string.reply_to, "sara"), bar.findViewById<TextView>(R.id.textView).text.toString())
        val field = comments.findViewById<TextInputLayout>(R.id.tilComment)
        assertEquals(screen, field.parent)
        assertEquals(field.id, (bar.layoutParams as RelativeLayout.LayoutParams).rules[RelativeLayout.ABOVE])

        type(comments.findViewById(R.id.etComment), "Thanks for asking")
        comments.findViewById<View>(R.id.btnSendComment).findViewById<View>(R.id.tvSend).performClick()
        // The reply is prefixed with @sara before it reaches the list, so the stored text differs
        // from what was typed.
        assertEquals("@sara Thanks for asking", adapter.comments[0].path)
        waitUntil("the reply's id") { adapter.comments[0].weight > 0 }

        // the mistake: sending an empty comment
        val rows = adapter.comments.size
        comments.findViewById<View>(R.id.btnSendComment).findViewById<View>(R.id.tvSend).performClick()
        idle()
        // The refusal shows only as the field's error: no row is added and the screen stays open.
        assertEquals(comments.getString(R.string.error_field_required), field.error.toString())
        assertEquals(rows, adapter.comments.size)
        assertFalse(comments.isFinishing)
    }
}

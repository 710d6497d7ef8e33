package com.talribex.instaclip.ui.activity

import android.app.Activity
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import app.coroutine.UserSendFragment
import app.coroutine.UserTabsFragment
import app.feed.adapter.SendPostAdapter
import com.talribex.instaclip.NetSupport.idle
import com.talribex.instaclip.NetSupport.login
import com.talribex.instaclip.NetSupport.mainShell
import com.talribex.instaclip.NetSupport.myPostsOnServer
import com.talribex.instaclip.NetSupport.reset
import com.talribex.instaclip.NetSupport.sheetTitles
import com.talribex.instaclip.NetSupport.tapSheetItem
import com.talribex.instaclip.NetSupport.tapText
import com.talribex.instaclip.NetSupport.type
import com.talribex.instaclip.NetSupport.waitUntil
import com.talribex.instaclip.R
import com.talribex.instaclip.ui.view.CustomViewPager
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The Users tab's "Sent" page lists demo's own posts; a row's menu edits a post still in
 * review and deletes another, on the stand-in backend (which publishes a post 10 s after it is
 * sent, and so ends its edit offer).
 */
@RunWith(RobolectricTestRunner::class)
class MySubmissionsJobsTest {
    @Before fun setUp() = reset()

    private fun serverCaptions(): List<String> {
        val mine = myPostsOnServer()
        return (0 until mine.length()).map { mine.getJSONObject(it).getString("cp") }
    }

    @Test
    fun sentPostsAreListedEditedAndDeleted() {
        login("demo@example.com", "demo1234")
        val main = mainShell()
        main.bottomTabs!!.setCurrentItem(1); idle()
        val tabs = main.savedState.currentFragment as UserTabsFragment
        val stamp = System.nanoTime()
        val editMe = "Edit me please, a post $stamp"
        val deleteMe = "Delete me please, a post $stamp"
        // two posts through the send screen's own request (width 37), above a dozen that fill the
        // list past the screen
        fun send(texts: List<String>) {
            for (text in texts) {
                main.getRequest(37, key = JSONObject().put("cp", text).put("ct", 1).put("st", 0).toString(), silent = true, bare = true)
            }
            waitUntil("the posts on the server") { serverCaptions().containsAll(texts) }
        }
        send(List(12) { "Filler $it, a post $stamp" })
        send(listOf(editMe, deleteMe))

        // no smooth scroll: nothing draws here to run one, and the pager rests on page 0 at once
        tabs.viewPager.setCurrentItem(0, false); idle()
        // at rest (not slid away) the Add button shows whole above the bottom bar
        fun top(v: View) = IntArray(2).also { v.getLocationOnScreen(it) }[1]
        val fab = main.findViewById<View>(R.id.fab)
        assertTrue(top(fab) - fab.translationY + fab.height <= top(main.findViewById(R.id.bottomContainer)))
        val sent = tabs.pagerAdapter!!.getFragment(0) as UserSendFragment
        waitUntil("the sent list") { sent.feedState.categories.any { it.params.referer == editMe } }
        val rows = sent.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerView)
        fun menuOf(text: String): SendPostAdapter.StatusHolder {
            var holder: SendPostAdapter.StatusHolder? = null
            waitUntil("the row of \"$text\"") {
                val index = sent.feedState.categories.indexOfFirst { it.params.referer == text }
                holder = rows.findViewHolderForAdapterPosition(index) as? SendPostAdapter.StatusHolder
                holder != null
            }
            holder!!.menuButton.performClick(); idle()
            return holder!!
        }

        // Edit (offered while the post is in review): the send screen, filled with the post
        menuOf(editMe)
        assertEquals(listOf(main.getString(R.string.delete), main.getString(R.string.edit)), sheetTitles())
        tapSheetItem(main.getString(R.string.edit))
        val started = shadowOf(main).nextStartedActivityForResult
        val edit = Robolectric.buildActivity(UserSendPostActivity::class.java, started.intent).setup().get()
        idle()
        assertEquals(editMe, edit.findViewById<EditText>(R.id.et_send_post).text.toString())
        val edited = "Edited, a post $stamp"
        type(edit.findViewById(R.id.et_send_post), edited)
        edit.findViewById<View>(R.id.btnNext).performClick(); idle()
        assertEquals(1, edit.findViewById<CustomViewPager>(R.id.viewPager).currentItem)
        edit.findViewById<View>(R.id.btnNext).performClick()
        waitUntil("the edit's answer", 30) { edit.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(edit).resultCode)
        sent.onActivityResult(55, Activity.RESULT_OK, shadowOf(edit).resultIntent)
        waitUntil("the edit on the server") { edited in serverCaptions() }
        assertEquals(1, sent.feedState.categories.count { it.params.referer == edited })

        // Delete → Yes: the row and the server copy go, though the row was recycled for another
        // post while the question was open
        val row = menuOf(deleteMe)
        tapSheetItem(main.getString(R.string.delete))
        waitUntil("the row recycled for another post") { rows.scrollBy(0, 200); idle(); row.item.params.referer != deleteMe }
        tapText(ShadowDialog.getLatestDialog().window!!.decorView, main.getString(R.string.yes))
        waitUntil("the row to go") { sent.feedState.categories.none { it.params.referer == deleteMe } }
        waitUntil("the post to leave the server") { deleteMe !in serverCaptions() }
        assertTrue(edited in serverCaptions())
        rows.scrollToPosition(0); idle()

        // a drag up takes the whole app bar off and the Add button away; a drag down brings both back
        FeedSteps.dragList(rows, 400f)
        waitUntil("the Add button to slide away") { fab.translationY > 0f }
        FeedSteps.dragList(rows, -400f)
        waitUntil("the Add button to come back") { fab.translationY == -main.contentInsets.bottom.toFloat() }
        // page 0 shows its page tabs over the sort row: a tap on "Posts" there opens page 1
        val bar = tabs.appBarLayout
        val y = tabs.tabLayout!!.y + tabs.tabLayout!!.height / 2f
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, bar.width * 0.75f, y, 0))
        }
        idle()
        assertEquals(1, tabs.viewPager.currentItem)
    }
}

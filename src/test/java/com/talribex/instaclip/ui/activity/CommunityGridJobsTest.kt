/*
 * Drives the Users tab as a logged-in demo user: it waits for the grid fragment's host to hold
 * tags, opens a tile's detail fragment, likes the post, then switches the sort tab and checks that
 * the same tag comes back with the like applied. All state is read off the fragments' own objects
 * (host.tags, primarySource) and UsageCounter. The steps must run in order: grid loaded, tile laid
 * out, detail shown, like answered, sort reloaded.
 */
package com.talribex.instaclip.ui.activity

import android.widget.TextView
import app.coroutine.PostFragment
import app.coroutine.UserPostsFragment
import app.coroutine.UserTabsFragment
import app.data.ads.ConfigStore
import app.data.ads.UsageCounter
import com.talribex.instaclip.NetSupport.app
import com.talribex.instaclip.NetSupport.idle
import com.talribex.instaclip.NetSupport.login
import com.talribex.instaclip.NetSupport.mainShell
import com.talribex.instaclip.NetSupport.reset
import com.talribex.instaclip.NetSupport.waitUntil
import com.talribex.instaclip.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The Users tab's grid of published posts, a tile's detail with its like, and the "Most
 * commented" sort tab, as demo against the stand-in backend.
 */
@RunWith(RobolectricTestRunner::class)
class CommunityGridJobsTest {
    @Before fun setUp() = reset()

    @Test
    fun gridDetailLikeIsRememberedAndMostCommentedTabFills() {
        login("demo@example.com", "demo1234")
        val me = ConfigStore.instance!!.session!!.userId
        val main = mainShell()
        main.bottomTabs!!.setCurrentItem(1); idle()
        val tabs = main.savedState.currentFragment as UserTabsFragment
        val grid = tabs.pagerAdapter!!.getFragment(1) as UserPostsFragment
        // Only a tag with kind zero or above counts as a loaded row here, so the wait ends once at
        // least one such tag is present.
        waitUntil("the grid") { grid.host.tags.any { it.kind >= 0 } }

        // a text tile of another user: its detail shows the text and the author
        val post = grid.host.tags.first { it.kind.toInt() == 0 && it.timeout != me }
        // holder is declared outside the lambda so the lambda can set it and the click below can
        // use it; findViewHolderForAdapterPosition returns null until the row is laid out, so the
        // wait keeps retrying.
        var holder: androidx.recyclerview.widget.RecyclerView.ViewHolder? = null
        waitUntil("the tile") {
            holder = grid.recyclerView.findViewHolderForAdapterPosition(grid.host.tags.indexOf(post)); holder != null
        }
        holder!!.itemView.performClick(); idle()
        // The detail is looked up under the tag "A7" in the activity's fragment manager and cast
        // directly, so any other fragment under that tag fails the test at once.
        val detail = main.supportFragmentManager.findFragmentByTag("A7") as PostFragment
        waitUntil("the detail") { detail.view != null }
        assertEquals(post.cookie, detail.requireView().findViewById<TextView>(R.id.tvAccount).text.toString())
        assertTrue(detail.requireView().findViewById<TextView>(R.id.tvCaption).text.toString().isNotEmpty())

        // The tap flips trusted, so liked is the state expected after it, and the count is
        // expected to move by one in that direction.
        val liked = !post.trusted
        val likes = post.maxRetries
        // The reply is detected by UsageCounter's window count for 8 rising above the value read
        // before the tap, because the click returns before any answer arrives.
        val answers = UsageCounter.getWindowCount(app, 8)
        detail.likeButton.performClick()
        waitUntil("the like's answer") { UsageCounter.getWindowCount(app, 8) > answers }

        // "Most commented" loads the grid anew (a=-4): the post keeps its like
        tabs.sortTabLayout.getTabAt(1)!!.select(); idle()
        // A total of -4 on the primary source marks the "Most commented" load; the wait also needs
        // the same post, matched by requestId, in the new list before comparing.
        waitUntil("the most commented grid") { grid.host.primarySource!!.total == -4 && grid.host.tags.any { it.requestId == post.requestId } }
        val again = grid.host.tags.first { it.requestId == post.requestId }
        assertEquals(liked, again.trusted)
        // Example: with trusted false and maxRetries 4 before the tap, liked is true and 5 is
        // expected; with trusted true, 3 is expected.
        assertEquals(likes + if (liked) 1 else -1, again.maxRetries)
    }
}

package com.talribex.instaclip.ui.activity

import android.os.SystemClock
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.coroutine.BasePostActivity
import app.coroutine.CategoryFragment
import app.download.parcel.ExtendedInfo
import app.feed.adapter.CategoryAdapter
import com.talribex.instaclip.NetSupport.idle
import com.talribex.instaclip.NetSupport.waitUntil
import com.talribex.instaclip.R

/** Steps through the feed's screens as a user takes them. */
object FeedSteps {
    fun feedList(main: BasePostActivity): RecyclerView = main.getFeedFragment().requireView().findViewById(R.id.rvFeed)

    /** The posts the feed holds (rows with a post id), in order. */
    fun posts(main: BasePostActivity): List<ExtendedInfo> = main.getAdapter().viewModel.videos.filter { it.chapter > 0 }

    /** Taps the category browser's tile of the given category code, then waits for its first page. */
    fun openTile(main: MainActivity, code: Int, waitForPosts: Boolean = true) {
        val home = main.getHomeFragment()
        home.viewPager.currentItem = 1
        idle()
        val grid = home.childFragmentManager.fragments.filterIsInstance<CategoryFragment>().first().catList
        val tiles = grid.adapter as CategoryAdapter
        val position = tiles.items.indexOfFirst { it.code == code }
        grid.scrollToPosition(position)
        idle()
        grid.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle()
        if (waitForPosts) waitUntil("the first page of category $code") { posts(main).isNotEmpty() && !main.getRefreshLayout().isRefreshing }
    }

    /** Scrolls the feed to the first row that matches and returns its position and holder. */
    fun <T : RecyclerView.ViewHolder> holderOf(main: BasePostActivity, type: Class<T>, match: (ExtendedInfo) -> Boolean): Pair<Int, T> {
        val rows = main.getAdapter().viewModel.videos
        val position = rows.indexOfFirst { it.chapter > 0 && match(it) }
        check(position >= 0) { "no such row among ${rows.map { it.chapter to it.code }}" }
        val list = feedList(main)
        list.scrollToPosition(position)
        var holder: T? = null
        waitUntil("row $position on screen") {
            holder = type.cast(list.findViewHolderForAdapterPosition(position) ?: return@waitUntil false)
            true
        }
        return position to holder!!
    }

    /** A finger drags the list up by [by] px (down if negative) and lets go: the list comes to rest. */
    fun dragList(list: RecyclerView, by: Float = 60f) {
        val t = SystemClock.uptimeMillis()
        val x = list.width / 2f
        val y = list.height / 2f
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        for (i in 1..5) list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20L * i, MotionEvent.ACTION_MOVE, x, y - by / 5 * i, 0))
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x, y - by, 0))
        idle(300)
    }

    /**
     * A finger pulls the feed down from its top and lets go: the spinner shows. The layout hands
     * the pull to its listener, the feed's fragment, when the spinner's animation ends, an end
     * Robolectric does not report; so this step hands it on.
     */
    fun pull(main: BasePostActivity) {
        val layout = main.getRefreshLayout()
        val t = SystemClock.uptimeMillis()
        val x = layout.width / 2f
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10f, 0))
        for (i in 1..10) layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20L * i, MotionEvent.ACTION_MOVE, x, 10f + 40f * i, 0))
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, 410f, 0))
        check(layout.isRefreshing) { "the pull shows no spinner" }
        main.getFeedFragment().onRefresh()
        idle()
    }

    /** Taps the link that shows [text] in an autolinked text, such as a post's caption. */
    fun tapLink(view: TextView, text: String) {
        val shown = view.text as Spanned
        shown.getSpans(0, shown.length, ClickableSpan::class.java)
            .first { shown.substring(shown.getSpanStart(it), shown.getSpanEnd(it)) == text }.onClick(view)
        idle()
    }

    /** Two quick taps on a view. */
    fun doubleTap(view: View) {
        val t = SystemClock.uptimeMillis()
        val x = view.width / 2f
        val y = view.height / 2f
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 150, MotionEvent.ACTION_DOWN, x, y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 200, MotionEvent.ACTION_UP, x, y, 0))
        idle()
    }
}

/*
 * Hosts a vertical feed list that shares its data and saved position with the host activity's view
 * model. It picks which visible item should auto-play, and it asks for the next page near the end
 * of the list. onCreate marks the shared state as loading, or treats the fragment as restored when
 * it already was. onViewCreated then wires up the list, adapter, scroll listeners and refresh
 * control, restores the saved position, and starts the first load only for a fresh, empty state.
 * tryAutoPlay depends on isViewVisible and on a cached candidate list that resetPositions empties.
 * The lifecycle methods pause, resume and release the adapter's players.
 */
package app.coroutine

import android.app.Activity
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener
import app.data.ads.MainViewModel
import app.data.ads.ThemeColors
import app.feed.adapter.FeedAdapter
import app.feed.menu.MenuManager
import app.glide.ScreenUtils
import app.ui.callback.OnScrollListener
import com.talribex.instaclip.App
import com.talribex.instaclip.R
import com.talribex.instaclip.ui.activity.UserActivity
import java.util.Calendar

class PostFeedFragment : Fragment(), OnScrollListener, OnRefreshListener {
    private lateinit var recyclerView: RecyclerView
    private var layoutManager: LinearLayoutManager? = null
    lateinit var swipeRefresh: SwipeRefreshLayout
    private var feedState: MainViewModel? = null
    /**
     * True when the shared state was already loading at onCreate. It then skips the first fetch in
     * onViewCreated and is passed negated to onLoadingChanged.
     */
    private var isRestored = false
    var feedAdapter: FeedAdapter? = null
    /**
     * Adapter positions, in ascending order, of the items between the first and last visible ones
     * whose code is 2. The list is kept between tryAutoPlay calls and rebuilt only when the
     * visible range changes.
     */
    private val candidateIndices = ArrayList<Int>()
    private var firstVisiblePosition = 0
    private var lastVisiblePosition = 0
    /**
     * Set back to zero by tryAutoPlay whenever the playing item stays visible or a visible range
     * exists.
     */
    @JvmField var settleCounter = 0
    var scrollListener = MenuManager()
    /**
     * Time in ms of the last auto-play refresh, used to allow at most one refresh per second.
     */
    private var lastAutoPlayTime = 0L
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_post, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val activity = activity as BasePostActivity
        feedState = activity.viewModel
        // The first fragment to find loading false claims it. A later creation on the same state
        // finds it already set and marks itself restored.
        if (!feedState!!.loading) {
            feedState!!.loading = true
        } else {
            isRestored = true
        }
    }

    override fun onDestroyView() {
        val adapter = feedAdapter
        if (adapter != null) {
            // Releases each video view the adapter holds, then empties the list, because the same
            // adapter is reused when the view is created again.
            for (itemView in adapter.videoViews) {
                itemView.release()
            }
            adapter.videoViews.clear()
        }
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        if (feedAdapter != null) feedAdapter!!.resumePlayer()
    }

    override fun onPause() {
        if (feedAdapter != null) feedAdapter!!.pausePlaying()
        super.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        if (feedState != null && layoutManager != null) {
            // Prefers the first fully visible item and falls back to the first partly visible one
            // when none is fully visible (-1). onViewCreated scrolls back to the stored sortOrder.
            var position = layoutManager!!.findFirstCompletelyVisibleItemPosition()
            if (position < 0) {
                position = layoutManager!!.findFirstVisibleItemPosition()
            }
            if (position >= 0) {
                feedState!!.sortOrder = position
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        recyclerView = view.findViewById(R.id.rvFeed)
        swipeRefresh = view.findViewById(R.id.swipe_refresh_layout)
        swipeRefresh!!.isRefreshing = false
        swipeRefresh!!.setOnRefreshListener(this)
        swipeRefresh!!.setColorSchemeResources(R.color.colorPrimary, R.color.grey_neutral)
        swipeRefresh!!.setProgressBackgroundColorSchemeColor(ThemeColors.getCardColor(requireContext()))
        val activity: Activity? = activity
        layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        layoutManager!!.setInitialPrefetchItemCount(4)
        recyclerView!!.setLayoutManager(layoutManager)
        val v = feedState!!
        // The adapter is kept across view recreation, so its items and players outlive the view.
        if (feedAdapter == null) {
            feedAdapter = FeedAdapter(this, v)
        }
        recyclerView!!.adapter = feedAdapter
        // The second scroll listener, with 8 dp padding, is attached only when the host is not a
        // UserActivity.
        val isUserActivity = activity is UserActivity
        recyclerView!!.addOnScrollListener(scrollListener)
        if (!isUserActivity) {
            val listPadding = ScreenUtils.dpToPx(8)
            recyclerView!!.addOnScrollListener(RecyclerScrollListener(this, listPadding))
        }
        // Caps the recycled-view pool per view type: none kept for -7, one each for -5, -4 and
        // -11.
        recyclerView!!.getRecycledViewPool().setMaxRecycledViews(-7, 0)
        recyclerView!!.getRecycledViewPool().setMaxRecycledViews(-5, 1)
        recyclerView!!.getRecycledViewPool().setMaxRecycledViews(-4, 1)
        recyclerView!!.getRecycledViewPool().setMaxRecycledViews(-11, 1)
        feedAdapter!!.impressionTracker = this
        // Restores the saved position only if it lies inside the current list; for example, a
        // sortOrder of 12 with 10 videos is ignored.
        if (feedState!!.sortOrder < feedState!!.videos!!.size) {
            layoutManager!!.scrollToPosition(feedState!!.sortOrder)
        }
        (activity as BasePostActivity).onLoadingChanged(!isRestored)
        // Fetches the first page only for a fresh state with no videos, using the filter's phase
        // and detail.
        if (!isRestored && feedAdapter!!.viewModel.videos.size <= 0) {
            feedAdapter!!.reloadPosts(0, feedState!!.filter!!.phase, feedState!!.filter!!.detail)
        }
    }

    fun getLayoutManager(): LinearLayoutManager? {
        return layoutManager
    }

    /**
     * Returns true while the playing item stays more than 30% visible, or once a target is chosen;
     * it returns false when no candidate qualifies or a refresh is running. With one candidate,
     * that item must be more than 60% visible. With two, the one not playing is taken when the
     * other is playing; otherwise the one in the scroll direction is tried first, then the other.
     * The chosen item is re-bound only if it is archived, its code is 2 and autoPlayGif is on.
     */
    fun tryAutoPlay(rv: RecyclerView, scrollingDown: Boolean): Boolean {
        val currentPos = feedAdapter!!.playingPosition
        if (currentPos >= 0 && isViewVisible(rv, currentPos, true)) {
            settleCounter = 0
            return true
        }

        var targetPos = -1
        val lm = layoutManager!!
        var first = lm.findFirstVisibleItemPosition()
        val last = lm.findLastVisibleItemPosition()
        if (first == RecyclerView.NO_POSITION || last == RecyclerView.NO_POSITION) {
            return false
        }

        settleCounter = 0

        // The visible range is compared with firstVisiblePosition and lastVisiblePosition.
        // resetPositions sets both to -1, which forces the next call to rebuild the candidates.
        if (first != firstVisiblePosition || last != lastVisiblePosition) {
            candidateIndices.clear()
            var i = first
            while (i <= last) {
                val item = feedAdapter!!.getItemAt(i)
                // Only items whose code is 2 can become auto-play candidates.
                if (item != null && item.code.toInt() == 2) candidateIndices.add(i)
                i++
            }
        }

        val candidates = candidateIndices
        if (candidates.size == 0) return false

        when (candidates.size) {
            1 -> {
                if (currentPos >= 0 && currentPos == candidates[0]) return true
                if (isViewVisible(rv, candidates[0], false)) {
                    targetPos = candidates[0]
                }
            }
            2 -> {
                if (candidates[1] < 0) return false
                if (currentPos >= 0 && (currentPos == candidates[0] || currentPos == candidates[1])) {
                    val isCurrent0 = currentPos == candidates[0]
                    val nextPos = if (isCurrent0) candidates[1] else candidates[0]
                    if (isViewVisible(rv, nextPos, false)) {
                        targetPos = if (isCurrent0) candidates[1] else candidates[0]
                    } else {
                        return false
                    }

                } else {
                    // Because candidates are ascending, scrolling down prefers the one lower on
                    // screen. For example, with [3, 5] scrolling down tries 5 first, then 3.
                    val preferSecond = scrollingDown && candidates[1] > candidates[0]
                    val preferredPos = if (preferSecond) candidates[1] else candidates[0]
                    if (isViewVisible(rv, preferredPos, false)) {
                        targetPos = if (preferSecond) candidates[1] else candidates[0]
                    } else {
                        val fallbackPos = if (preferSecond) candidates[0] else candidates[1]
                        if (isViewVisible(rv, fallbackPos, false)) {
                            targetPos = if (preferSecond) candidates[0] else candidates[1]
                        }
                    }
                }
            }
            else -> {
                if (candidates[1] < 0 || candidates[2] < 0) return false
                // With three or more candidates, scrolling down takes the last fully visible child
                // and scrolling up takes the first fully visible item, when that item is a
                // candidate. Otherwise it takes
                // whichever of the first three candidates lies strictly between the other two. For
                // [4, 6, 8] that is 6.
                val scanStart = if (scrollingDown) {
                    lm.findLastCompletelyVisibleItemPosition()
                } else {
                    lm.findFirstCompletelyVisibleItemPosition()
                }
                if (scanStart >= 0 && candidates.contains(scanStart)) {
                    targetPos = scanStart
                } else {
                    targetPos = if ((candidates[1] + 1..candidates[2] - 1).contains(candidates[0])) {
                        candidates[0]
                    } else if ((candidates[0] + 1..candidates[2] - 1).contains(
                            candidates[1]
                        )
                    ) {
                        candidates[1]
                    } else {
                        candidates[2]
                    }
                }
            }
        }
        // Nothing is chosen while pull-to-refresh is showing.
        if (targetPos < 0 || swipeRefresh.isRefreshing) return false
        val targetItem = feedAdapter!!.getItemAt(targetPos)
        if (targetItem != null && targetItem.archived && targetItem.code.toInt() == 2 && App.instance.autoPlayGif) {
            // For example, if the last refresh was at 10 000 ms, a call at 10 800 ms posts nothing
            // and one at 11 001 ms does. The method returns true either way.
            if (Calendar.getInstance().timeInMillis - lastAutoPlayTime > 1000) {
                lastAutoPlayTime = Calendar.getInstance().timeInMillis
                // Posted to run after the current callback. The adapter rebinds only this
                // position, with payload 11.
                recyclerView!!.post { feedAdapter!!.notifyItemChanged(targetPos, 11) }
            }
        }
        return true
    }

    fun resetPositions() {
        candidateIndices.clear()
        firstVisiblePosition = -1
        lastVisiblePosition = -1
    }

    override fun onRefresh() {
        (activity as? BasePostActivity)?.onRefresh()
    }

    /**
     * Requests the next page once the list has at least 11 items and position is within 5 of the
     * end; with itemCount 20, that means position 15 or later. filter.finished is set before
     * posting, so further scroll events do nothing while it stays true.
     */
    override fun onScrolled(position: Int, itemCount: Int) {
        if (itemCount in 11..position + 5 ) {
            if (!feedState!!.filter!!.finished) {
                val filter = feedState!!.filter!!
                filter.finished = true
                filter.updateRetry(false)
                recyclerView!!.post {
                    val activity = activity as? BasePostActivity
                    if (activity != null) {
                        // Runs clearDataAt(true, false) first. Whether the last item then has code
                        // -1 is passed as the final loadFeed argument.
                        feedAdapter!!.clearDataAt(true, false)
                        val placeholder = feedAdapter!!.getItemAt(feedAdapter!!.itemCount - 1)
                        activity.loadFeed(
                            false, false, null,
                            placeholder != null && placeholder.code.toInt() == -1
                        )
                    }
                }
            }
        }
    }

    /**
     * Takes the overlap between the item's fContainer and the list's on-screen rectangle, as a
     * percentage of the whole item height (integer division). It must exceed 30 when p is true and
     * 60 otherwise. Example: list spans 0–1000, container spans 800–1400, height 600; the bottom
     * 1400 ≥ 1000 gives 1000 − 800 = 200, which is 33%, so only the 30% test passes. Returns false
     * when the item is not laid out or has no fContainer.
     */
    fun isViewVisible(rv: RecyclerView, position: Int, p: Boolean): Boolean {
        val rvRect = Rect()
        rv.getGlobalVisibleRect(rvRect)

        // Obtenim l'element per posició
        val viewHolder = layoutManager!!.findViewByPosition(position) ?: return false
        val view = viewHolder.findViewById<View>(R.id.fContainer) ?: return false
        val viewRect = Rect()
        // Obtenim les coordenades absolutes (relatives a la pantalla sencera)
        view.getGlobalVisibleRect(viewRect)
        // Calculem l'alçada de coincidència
        // Si el bottom del viewRect és menor que el del rvRect, el visible és (viewRect.bottom - rvRect.top)
        val top = if (viewRect.bottom >= rvRect.bottom) rvRect.bottom - viewRect.top else viewRect.bottom - rvRect.top
        val percentage = (top * 100) / viewHolder.height
        val isVisible = if (!p) 60 else 30
        return (percentage > isVisible)
    }

}

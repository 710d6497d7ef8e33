/*
 * Shows the user's posts in a spanned grid and loads them page by page. Paging state lives in the
 * host MainViewModel: primarySource holds count, total and the active flag, and tags is the list
 * the adapter draws. loadMorePosts sets active, shows a loading item and starts a request through
 * BasePostActivity with a PostsLoader, whose load calls back into handleLoadedPosts or
 * handleInitialResult. Those handlers add to tags, notify the adapter and clear loadJob, and
 * onScrolled only starts another page while active is false.
 */
package app.coroutine

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.data.ads.MainViewModel
import app.download.parcel.Bounds
import app.download.parcel.CounterParcel
import app.download.parcel.RequestParams
import app.feed.adapter.ItemComparator
import app.feed.adapter.PostAdapter
import app.ui.callback.OnScrollListener
import app.util.LayoutUtil
import com.talribex.instaclip.R
import com.talribex.instaclip.ui.activity.MainActivity
import com.talribex.instaclip.ui.view.SpannedGridLayoutManager
import kotlinx.coroutines.Job

class UserPostsFragment : Fragment() , OnScrollListener {
    lateinit var adapter: PostAdapter
    lateinit var host: MainViewModel
    lateinit var recyclerView: RecyclerView
    lateinit var layoutManager: SpannedGridLayoutManager

    /**
     * Job of the running request; cleared by the companion handlers and cancelled in onDestroy.
     */
    var loadJob: Job? = null
    /**
     * Set when primarySource already existed in the view model, so onViewCreated keeps the current
     * items instead of loading the first page again.
     */
    var skipFirstLoad = false
    var pendingState: CounterParcel? = null
    var pendingPosts: ArrayList<RequestParams>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
        = inflater.inflate(R.layout.fragment_user_post, container, false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        host = (activity as MainActivity).viewModel

        if (host.primarySource == null) {
            host.primarySource = CounterParcel(-1)
        }else {
            skipFirstLoad = true
        }

        adapter = PostAdapter(this, 1, host, this)
    }

    override fun onDestroy() {
        loadJob?.cancel()
        super.onDestroy()
    }

    override fun onScrolled(position: Int, itemCount: Int) {
        // Loads only with more than ten items, once the position reaches the last item and active
        // is false; with 30 items, position 29 triggers it. post runs the load after the scroll
        // callback returns.
        if (itemCount > 10 && itemCount <= position + 1 && !host.primarySource!!.active) {
            recyclerView.post { loadMorePosts() }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        recyclerView = view.findViewById(R.id.recyclerView)
        layoutManager = SpannedGridLayoutManager(adapter, 3, 1f)
        val recyclerView = recyclerView
        recyclerView.adapter = adapter
        recyclerView.itemAnimator = null
        recyclerView.layoutManager = layoutManager
        if (skipFirstLoad) {
            skipFirstLoad = false
            return
        }
        // Waits for the first layout pass and a further 250 ms before requesting the first page.
        LayoutUtil.onceOnGlobalLayout(this.recyclerView) {
            this.recyclerView.postDelayed({ loadMorePosts() }, 250L)
        }
    }

    fun loadMorePosts() {
        // Set first so onScrolled starts no second request while this one runs.
        host.primarySource!!.active = true
        val context = (activity as? BasePostActivity) ?: return
        // A count of 0 means nothing is loaded yet, so earlier items are cleared and a kind -5
        // item follows the loading item.
        if (host.primarySource!!.count == 0) {
            if (host.tags.isNotEmpty()) {
                adapter.clearItems()
            }
            adapter.updateLoadingItem(true, false)
            adapter.addItem(RequestParams(-5))
        } else {
            adapter.updateLoadingItem(true, false)
        }

        val primarySource = host.primarySource!!
        val bounds = Bounds(primarySource.count, primarySource.total, 0, false)

        val cacheKey = "upp" + host.primarySource!!.total

        loadJob = context.startGetRequest(
            1,
            bounds,
            cacheKey,
            0L, host.primarySource!!.count != 0,
            PostsLoader(
                bounds = bounds,
                fragment = this
            )
        )
    }

    companion object {
        @JvmStatic
        fun handleInitialResult(fragment: UserPostsFragment, bounds: Bounds) {
            if (bounds.left == 0) {
                fragment.adapter.clearItems()
                fragment.adapter.updateLoadingItem(false, false)
                fragment.adapter.addItem(RequestParams(-5))
            } else {
                fragment.adapter.updateLoadingItem(false, false)
            }
            fragment.loadJob = null
        }

        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun handleLoadedPosts(fragment: UserPostsFragment, result: Any, bounds: Bounds) {
            val isFirstPage = bounds.left == 0
            val posts = result as ArrayList<RequestParams>
            val size = posts.size
            // count grows by the page size before arranging, so the next Bounds starts from the
            // new total.
            fragment.host.primarySource!!.count += size
            if (isFirstPage) {
                fragment.adapter.clearItems()
                if (size == 0) {
                    // An empty first page shows a kind -6 item with the send_first_post text and
                    // then a kind -5 item.
                    fragment.adapter.addItem(RequestParams(-6, fragment.getString(R.string.send_first_post)))
                    fragment.adapter.addItem(RequestParams(-5))
                }
            } else {
                fragment.adapter.updateLoadingItem(true, true)
            }
            val adapter = fragment.adapter
            if (posts.size != 0) {
                val items = fragment.host.tags
                val startSize = items.size
                // Large posts come first after sorting; they are interleaved with rows of small posts
                val sorted = posts.sortedWith(ItemComparator())
                var largeCount = 0
                // largeCount is the index of the first post with retryLimit 0; if there is none it
                // stays 0, and all posts are appended in sorted order.
                for (i in sorted.indices) {
                    if (sorted[i].retryLimit == 0.toByte()) {
                        largeCount = i
                        break
                    }
                }
                val arranged = ArrayList<RequestParams>()
                val smallCount = posts.size - largeCount
                val doubleSmallRows: Boolean
                var skipSmallRows: Boolean
                // Example with two large posts: 14 small gives 14 >= 12.5, so rows of six and
                // three alternate; 8 small gives 8 < 10 and 8 >= 5, so no rows of three; 11 small
                // gives single rows of three.
                if (smallCount.toFloat() >= 6.25f * largeCount) {
                    doubleSmallRows = true
                    skipSmallRows = false
                } else if (!(smallCount.toFloat() >= largeCount * 5.0f) && smallCount >= 5) {
                    doubleSmallRows = false
                    skipSmallRows = true
                } else {
                    doubleSmallRows = false
                    skipSmallRows = false
                }
                var next = largeCount
                if (!isFirstPage) {
                    var lastIndex = -1
                    // Looks for the last item with a kind of 0 or more, passing over negative-kind
                    // items at the end.
                    for (i in items.size - 1 downTo 0) {
                        if (items[i].kind >= 0) {
                            lastIndex = i
                            break
                        }
                    }
                    if (lastIndex >= 5) {
                        // Fill up the last grid row of the previous page first
                        val column = fragment.layoutManager.getColumnEnd(lastIndex)
                        // A column end of 2 takes one small post and 1 takes two, each only if at
                        // least one more small post remains after them.
                        if (column == 2) {
                            if (largeCount + 1 < sorted.size) {
                                arranged.add(sorted[largeCount])
                                next = largeCount + 1
                            }
                        } else if (column == 1 && largeCount + 2 < sorted.size) {
                            arranged.add(sorted[largeCount])
                            arranged.add(sorted[largeCount + 1])
                            next = largeCount + 2
                        }
                    }
                }
                var insertRow = false
                var insertSecondRow = doubleSmallRows
                // Each large post i gets two small posts beside it, small, large, small for even i
                // and large, small, small for odd i. From the second large post on, unless
                // skipSmallRows is set, a row of three small posts comes before it. A large post
                // with fewer than two small posts left gets retryLimit 2 and stands alone.
                for (i in 0 until largeCount) {
                    if (insertRow) {
                        if (next + 3 <= sorted.size) {
                            arranged.add(sorted[next])
                            arranged.add(sorted[next + 1])
                            arranged.add(sorted[next + 2])
                            next += 3
                            if (insertSecondRow && next + 3 <= sorted.size) {
                                arranged.add(sorted[next])
                                arranged.add(sorted[next + 1])
                                arranged.add(sorted[next + 2])
                                next += 3
                                insertSecondRow = !doubleSmallRows
                            } else {
                                insertSecondRow = doubleSmallRows
                            }
                        } else {
                            skipSmallRows = false
                        }
                    }
                    if (i % 2 == 0) {
                        if (next + 2 <= sorted.size) {
                            arranged.add(sorted[next])
                            arranged.add(sorted[i])
                            arranged.add(sorted[next + 1])
                            next += 2
                        } else {
                            sorted[i].retryLimit = 2.toByte()
                            arranged.add(sorted[i])
                        }
                        insertRow = !skipSmallRows
                    } else {
                        insertRow = !skipSmallRows
                        if (next + 2 <= sorted.size) {
                            arranged.add(sorted[i])
                            arranged.add(sorted[next])
                            arranged.add(sorted[next + 1])
                            next += 2
                        } else {
                            sorted[i].retryLimit = 2.toByte()
                            arranged.add(sorted[i])
                        }
                    }
                }
                // For two large and twelve small posts on a first page, no flag is set and the
                // sorted indices come out as 2 0 3, 4 5 6, 1 7 8, then 9 to 13.
                while (next < sorted.size) {
                    arranged.add(sorted[next])
                    next++
                }
                items.addAll(arranged)
                // Only the new range is notified, starting at the size tags had before this page.
                adapter.notifyItemRangeInserted(startSize, items.size - startSize)
            }
            // active is false when the reply had has_more, and a kind -4 item is added at the end.
            if (!fragment.host.primarySource!!.active) {
                fragment.adapter.addItem(RequestParams(-4))
            }
            fragment.loadJob = null
        }
    }
}

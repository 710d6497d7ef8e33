/*
 * Colours the text of the selected tab and greys out the text of the tab that loses selection. A
 * selection also switches the UserPostsFragment on pager page 1 between two feed types. Position 1
 * maps to -4 and any other position maps to -1, and this value is compared with
 * primarySource.total. On a real switch, the current source and a copy of its posts are kept as
 * the pending snapshot. A later switch back to that type can restore the snapshot without a
 * reload.
 */
package app.coroutine

import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.talribex.instaclip.R
import com.google.android.material.tabs.TabLayout
import app.download.parcel.CounterParcel
import app.download.parcel.RequestParams

internal class TabSelectionListener(private val host: UserTabsFragment) : TabLayout.OnTabSelectedListener {

    override fun onTabSelected(tab: TabLayout.Tab) {
        val layout = tab.customView as RelativeLayout
        val textView = layout.findViewById<TextView>(R.id.textView)
        textView.setTextColor(ContextCompat.getColor(host.requireContext(), R.color.colorPrimaryDark))

        val fragment = host.pagerAdapter?.getFragment(1)
        val postsFragment = fragment as? UserPostsFragment
        if (postsFragment != null) {
            // Reselecting a tab that maps to the current type changes nothing.
            val newQueryType = if (tab.position == 1) -4 else -1
            if (newQueryType != postsFragment.host.primarySource!!.total) {
                // Copy the current feed so it can be restored later
                val feedSnapshot = ArrayList<RequestParams>()
                // The feed is copied item by item, so the snapshot does not share the live list.
                for (item in postsFragment.host.tags) {
                    feedSnapshot.add(item)
                }

                // Capture the old state
                val position = postsFragment.host.primarySource!!.count
                // The source is saved as done only if no load was running at the switch, so a
                // cancelled page is fetched again.
                val lastPageReached = postsFragment.host.primarySource!!.active && !(postsFragment.loadJob?.isActive ?: false)
                val extra = postsFragment.host.primarySource!!.total
                val oldState = CounterParcel(position, lastPageReached, extra)

                // Any running load is cancelled before the source is replaced.
                postsFragment.loadJob?.cancel()
                postsFragment.recyclerView?.scrollToPosition(0)

                val pending = postsFragment.pendingState
                val cachedFeed = postsFragment.pendingPosts

                // A snapshot is reused only if it was taken for the target type and holds more
                // than 2 posts; with 2 posts or fewer, the new feed is loaded from scratch.
                if (pending != null && pending.total == newQueryType && cachedFeed != null && cachedFeed.size > 2) {
                    postsFragment.host.primarySource = pending
                    postsFragment.host.tags = cachedFeed
                    postsFragment.adapter.notifyDataSetChanged()
                } else {
                    postsFragment.host.primarySource = CounterParcel(newQueryType)
                    postsFragment.adapter.clearItems()
                    postsFragment.loadMorePosts()
                }

                // Either branch ends with the state just left as the only pending snapshot, so at
                // most one earlier feed is kept.
                postsFragment.pendingState = oldState
                postsFragment.pendingPosts = feedSnapshot
            }
        }
    }

    override fun onTabReselected(tab: TabLayout.Tab) {}

    override fun onTabUnselected(tab: TabLayout.Tab) {
        val layout = tab.customView as RelativeLayout
        val textView = layout.findViewById<TextView>(R.id.textView)
        textView.setTextColor(ContextCompat.getColor(host.requireContext(), R.color.grey_neutral))
    }
}

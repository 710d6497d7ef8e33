/*
 * Hosts two pages in a ViewPager, a ChatFragment at position 0 and a NotificationFragment at
 * position 1, each with a custom tab row from TextImageRowFactory. onViewCreated has to fill and
 * attach the adapter before calling setupTab, because setupTab reads the titles through adapter!!.
 * The icon of tab 0 is kept in tabView so updateVisibility can show or hide it, while the icon of
 * tab 1 opens the notification settings. The mark methods store seen flags AG and AM in the
 * preferences file A1.
 */
package app.coroutine

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.feed.adapter.FragmentTabAdapter
import app.glide.ScreenUtils
import app.ui.dialog.NotificationSettingsDialog
import app.ui.feed.TextImageRowFactory
import com.talribex.instaclip.App
import com.talribex.instaclip.R
import com.talribex.instaclip.ui.activity.MainActivity
import com.google.android.material.tabs.TabLayout
import app.util.AppUtils

class NotificationTabsFragment : Fragment() {
    /**
     * Null until onViewCreated runs, and dismissCurrentTab does nothing while it is.
     */
    var viewPager: ViewPager? = null
    var adapter: FragmentTabAdapter? = null

    /**
     * Icon view of tab 0, stored by setupTab and shown or hidden by updateVisibility.
     */
    var tabView: View? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_broadcast, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val viewPager: ViewPager = view.findViewById(R.id.view_pager)
        this.viewPager = viewPager
        val tabLayout: TabLayout = view.findViewById(R.id.tabLayout)

        val chatFragment = ChatFragment()
        val notificationFragment = NotificationFragment()

        val adapter = FragmentTabAdapter(childFragmentManager)
        val chatTitle = getString(R.string.tab_notification_two)
        adapter.fragments.add(chatFragment)
        adapter.titles.add(chatTitle)
        val notificationTitle = getString(R.string.tab_notification_one)
        adapter.fragments.add(notificationFragment)
        adapter.titles.add(notificationTitle)
        this.adapter = adapter
        viewPager.setAdapter(adapter)
        tabLayout.setupWithViewPager(viewPager)

        val accentColor = ContextCompat.getColor(requireContext(), R.color.grey_800)
        tabLayout.setSelectedTabIndicatorColor(accentColor)

        // These calls come after setupWithViewPager, which creates the tabs; before it, getTabAt
        // returns null and the custom views would be dropped.
        setupTab(0, tabLayout)
        setupTab(1, tabLayout)

        // Thin dividers between the tabs
        val context = requireContext()
        // The first child of TabLayout is taken as the strip holding the tab views, and dividers
        // are only added when it is a LinearLayout.
        val tabStrip = tabLayout.getChildAt(0)
        if (tabStrip is LinearLayout) {
            tabStrip.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
            val divider = GradientDrawable()
            divider.setColor(ContextCompat.getColor(context, R.color.tab_divider))
            divider.setSize(2, 1)
            tabStrip.dividerPadding = ScreenUtils.dpToPx(12)
            tabStrip.dividerDrawable = divider
        }
        viewPager.addOnPageChangeListener(PagerPageListener(this))

        val activity = activity as? MainActivity
        val intent = activity?.intent
        // Page 1 opens unless the hosting MainActivity's intent carries the extra AB, in which
        // case page 0 opens; a host that is not a MainActivity counts as having no intent.
        val openMessages = intent == null || !intent.hasExtra("AB")
        viewPager.setCurrentItem(if (openMessages) 1 else 0)
    }

    fun setupTab(position: Int, tabLayout: TabLayout) {
        val isFirst = position == 0
        val isLast = position == 1
        val tabView = TextImageRowFactory.createTextImageRow(
            requireContext(),
            isFirst,
            isLast,
            isLast,
            true,
            true,
            false,
            true,
            false, 0
        )
        // Only a non-null title replaces the label and makes it visible; child 0 of the row is the
        // label and child 1 the icon.
        if (adapter!!.titles[position] != null) {
            val tvLabel = tabView.getChildAt(0) as TextView
            tvLabel.text = adapter!!.titles[position]
            tvLabel.visibility = View.VISIBLE
        }
        val iconView = tabView.getChildAt(1)
        if (position == 1) {
            iconView.setOnClickListener {
                if (App.instance.loggedIn) {
                    NotificationSettingsDialog().show(requireActivity().supportFragmentManager, "NSD")
                } else {
                    AppUtils.promptLogin(activity as BaseSimpleActivity)
                }
            }
        } else {
            this.tabView = iconView
        }
        val tab = tabLayout.getTabAt(position)
        tab?.customView = tabView
    }

    /**
     * With animate true and the flagged page already current, the page is marked seen and tabView
     * is left alone; otherwise tabView becomes VISIBLE when animate is true and GONE when false.
     * Example: animate true and isFirst true on page 1 shows the icon, while the same call on page
     * 0 runs markAgSeen.
     */
    fun updateVisibility(animate: Boolean = true, isFirst: Boolean, isSecond: Boolean) {
        if (animate) {
            val viewPager = viewPager
            val isCurrentPage = viewPager != null &&
                    ((isFirst && viewPager.currentItem == 0) ||
                    (isSecond && viewPager.currentItem == 1))
            if (isCurrentPage) {
                if (isFirst) markAgSeen() else markAmSeen()
                return
            }
        }
        tabView?.visibility = if (animate) View.VISIBLE else View.GONE
    }

    /**
     * Returns false, leaving the back press unhandled, when there is no adapter or page 1 is not a
     * NotificationFragment; otherwise it reloads the notifications and reports the press as
     * consumed.
     */
    fun handleBackPress(): Boolean {
        val fragment = adapter?.getFragment(1) as? NotificationFragment ?: return false
        fragment.loadNotifications()
        return true
    }

    fun dismissCurrentTab() {
        val viewPager = viewPager ?: return
        when (viewPager.currentItem) {
            0 -> {
                // Inside this branch currentItem is 0, so the first argument is false and
                // updateVisibility goes straight to hiding tabView.
                updateVisibility(viewPager.currentItem != 0, true, false)
                markAgSeen()
            }
            1 -> markAmSeen()
        }
    }

    fun markAgSeen() {
        // requireContext throws IllegalStateException while the fragment is detached, unlike the
        // App.instance lookup in markAmSeen; mode 0 is MODE_PRIVATE.
        requireContext().getSharedPreferences("A1", 0).edit().putBoolean("AG", true).apply()
    }

    fun markAmSeen() {
        // The tab is marked when it is first switched to, before the fragment is attached.
        App.instance.getSharedPreferences("A1", 0).edit().putBoolean("AM", true).apply()
    }

    fun refreshFirstPage() {
        (adapter?.getFragment(0) as? ChatFragment)?.loadMessages(true)
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}

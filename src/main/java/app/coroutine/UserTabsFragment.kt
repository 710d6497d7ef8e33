/*
 * Hosts a two-page ViewPager (send at index 0, posts at index 1) with a page tab bar, a separate
 * sort tab bar and a floating action button. onViewCreated does all wiring. It reuses or builds
 * the adapter, opens on the posts page, swaps custom views into the page tabs, adds two sort tabs
 * and attaches scroll, selection and click listeners. Tab views come from TextImageRowFactory rows
 * whose first child is the label TextView. The pager scroll and tab selection listeners receive
 * this fragment.
 */
package app.coroutine

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.glide.ScreenUtils
import app.data.ads.UiHelper
import app.feed.adapter.FragmentTabAdapter
import app.ui.feed.TextImageRowFactory
import com.talribex.instaclip.R
import com.talribex.instaclip.ui.activity.MainActivity
import com.talribex.instaclip.ui.view.UserFabScrollBehavior
import com.talribex.instaclip.ui.view.UserPostFab
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout

class UserTabsFragment : Fragment() {

    lateinit var viewPager: ViewPager
    lateinit var appBarLayout: AppBarLayout
    lateinit var userFab: UserPostFab
    /**
     * Outlives view recreation. onViewCreated keeps it when it already has exactly two pages.
     */
    @JvmField var pagerAdapter: FragmentTabAdapter? = null
    @JvmField var tabLayout: TabLayout? = null
    lateinit var sortTabLayout : TabLayout

    /**
     * Overwritten in onViewCreated from UiHelper.isLollipopOrLater; true is only the value before
     * that.
     */
    @JvmField var darkTheme = true

    /**
     * Creates a sort tab showing a text label.
     *
     * @param titleId  the label string id
     * @param selected whether the label uses the selected color
     * @return the tab
     */
    fun createTab(titleId : Int, selected : Boolean) : TabLayout.Tab {
        // Needs sortTabLayout, which is assigned in onViewCreated. context!! throws if the
        // fragment is detached.
        val tab = sortTabLayout.newTab()
        val tabView = TextImageRowFactory.createTextImageRow(context, false, false, true, true, false, true, false, false, 0)
        val tabText = tabView.getChildAt(0) as TextView
        tabText.visibility = View.VISIBLE
        // Color is set only here; nothing in this class recolors the label when the selection
        // changes.
        tabText.setTextColor(ContextCompat.getColor(context!!, if(selected) R.color.colorPrimaryDark else R.color.grey_neutral))
        tabText.setText(titleId)
        tabText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        tab.setCustomView(tabView)
        return tab
    }

    /**
     * Puts a custom view on the page tab at the index, showing the page title when there is one.
     *
     * @param index     the index
     * @param tabLayout the tab layout
     */
    fun setupSortTab(index: Int, tabLayout: TabLayout) {
        val tabItem = TextImageRowFactory.createTextImageRow(context, false, false, true, true, true, true, false, false, 0)
        // Handle title
        val title = pagerAdapter!!.titles[index]
        if (title != null) {
            val titleView = tabItem.getChildAt(0) as TextView
            titleView.text = pagerAdapter!!.titles[index]
            titleView.visibility = View.VISIBLE
        }
        // Attach the custom view
        tabLayout.getTabAt(index)?.setCustomView(tabItem)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_user, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        darkTheme = UiHelper.isLollipopOrLater()
        viewPager = view.findViewById(R.id.viewPager)
        tabLayout = view.findViewById(R.id.tabLayout)
        userFab = view.findViewById(R.id.fab)
        // The bottom bound is set only when the FAB's behavior is a UserFabScrollBehavior. The
        // cast to MainActivity throws if the fragment is hosted by another activity.
        val behavior = (userFab.layoutParams as CoordinatorLayout.LayoutParams).behavior as? UserFabScrollBehavior
        if (behavior != null) {
            behavior.bottomBounds = (activity as MainActivity).contentInsets
        }
        appBarLayout = view.findViewById(R.id.appBarLayout)
        sortTabLayout = view.findViewById(R.id.sortTabLayout)
        if (pagerAdapter == null || pagerAdapter?.count != 2) {
            // Register pager fragments
            val sendFragment = UserSendFragment()
            val postsFragment = UserPostsFragment()
            // Fragments and titles are filled in parallel, so index 0 is send and index 1 is posts
            // in both lists.
            pagerAdapter = FragmentTabAdapter(childFragmentManager).apply {
                val sendTitle = getString(R.string.tab_user_send)
                fragments.add(sendFragment)
                titles.add(sendTitle)
                val postTitle = getString(R.string.tab_user_post)
                fragments.add(postsFragment)
                titles.add(postTitle)
            }
        }
        viewPager.adapter = pagerAdapter
        // Opens on the posts page rather than send.
        viewPager.currentItem = 1
        tabLayout?.apply {
            // Setup tab layout
            setupWithViewPager(viewPager)
            setSelectedTabIndicatorColor(ContextCompat.getColor(context, R.color.grey_800))
            setupSortTab(0, this)
            setupSortTab(1, this)
        }

        // The listener receives 300 multiplied by ScreenUtils.scale.
        viewPager.addOnPageChangeListener(PagerScrollListener(this, ScreenUtils.scale * 300f))

        // Set tab divider
        val tabStrip = tabLayout!!.getChildAt(0)
        if (tabStrip is LinearLayout) {
            tabStrip.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
            val outland = GradientDrawable()
            outland.setColor(ContextCompat.getColor(context!!, R.color.tab_divider))
            outland.setSize(2, 1)
            tabStrip.dividerPadding = ScreenUtils.dpToPx(12)
            tabStrip.dividerDrawable = outland
        }
        // The first sort tab is added already selected. The selection listener is attached after
        // both tabs, so adding them does not notify it.
        sortTabLayout.addTab(createTab(R.string.cat_new, true), true)
        sortTabLayout.addTab(createTab(R.string.cat_comment, false))
        sortTabLayout.addOnTabSelectedListener(TabSelectionListener(this@UserTabsFragment))
        userFab.setOnClickListener({
            // Show the send-type menu
            val sender = pagerAdapter?.getFragment(0) as? UserSendFragment
            // Create type dialog
            sender?.let {
                val dialog = UiHelper.createDialog(it.context)
                dialog.apply {
                    sheet(0, R.drawable.ic_more_text, R.string.user_send_text)
                    sheet(1, R.drawable.ic_more_image, R.string.user_send_image)
                    sheet(2, R.drawable.ic_more_ig, R.string.user_send_ig)
                    sheet(3, R.drawable.ic_meme_fun, R.string.meme_generator)
                    listener(ChooserDialogClickListener(it))
                    show()
                }
            }
        })
    }
}

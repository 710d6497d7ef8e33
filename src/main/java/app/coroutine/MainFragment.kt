/*
 * Builds the main screen: a toolbar title, a bottom navigation bar added into the hosting
 * MainActivity's bottom container, and a two-page ViewPager with tabs. onViewCreated takes the
 * shared MainViewModel from MainActivity, so this fragment must be hosted by that activity. The
 * pager adapter is kept in a field and filled once, with a PostFeedFragment at index 0 and a
 * CategoryFragment at index 1. getFeedFragment and refreshFeed rely on that order to reach the
 * feed page. Bottom tab selection goes to MainTabSelectListener and page changes go to
 * TabPageChangeListener.
 */
package app.coroutine

import android.content.res.TypedArray
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.data.ads.FontUtils
import app.data.ads.MainViewModel
import app.data.ads.ThemeColors
import app.feed.adapter.FragmentTabAdapter
import app.glide.ScreenUtils
import app.ui.feed.TextImageRowFactory
import com.talribex.instaclip.App
import com.talribex.instaclip.R
import com.talribex.instaclip.ui.activity.MainActivity
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout

class MainFragment : Fragment() {

    lateinit var contentContainer: ViewGroup
    private lateinit var tabLayout: TabLayout
    lateinit var viewPager: ViewPager
    lateinit var toolbarTitle: TextView
    lateinit var viewModel: MainViewModel
    /**
     * Created lazily by whichever of onViewCreated or getFeedFragment runs first, and both use
     * childFragmentManager.
     */
    private var pagerAdapter: FragmentTabAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_main, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Assumes the inflated root is a ViewGroup whose first child is also a ViewGroup;
        // otherwise the casts throw.
        contentContainer = (view as ViewGroup).getChildAt(0) as ViewGroup
        val activity = activity as MainActivity
        viewModel = activity.viewModel
        toolbarTitle = view.findViewById(R.id.tv_toolbar)
        toolbarTitle.typeface = FontUtils.loadFont(context, 2)
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            toolbarTitle.setPadding(0, 0, 0, -ScreenUtils.dpToPx(4))
        }
        viewPager = view.findViewById(R.id.vpMain)
        tabLayout = view.findViewById(R.id.tabLayout)
        // When not loading, the title follows the filter phase: phase 10 gives tab_fresh and any
        // other value gives tab_best. The chosen string is stored as viewModel.query, so the
        // assignment below shows it. While loading, the query already held by the view model is
        // kept.
        if (!viewModel.loading) {
            val query = if (viewModel.filter.phase.toInt() == 10) R.string.tab_fresh else R.string.tab_best
            val queryString = getString(query)
            toolbarTitle.text = queryString
            viewModel.query = queryString
        }
        toolbarTitle.text = viewModel.query
        val appBarLayout = view.findViewById<AppBarLayout>(R.id.appBarLayout)
        // The bar is built in code under the BottomNavigationStyle theme and is hidden when the
        // activity reports that its splash has been shown.
        val bottomNavigation = AHBottomNavigation(ContextThemeWrapper(activity, R.style.BottomNavigationStyle))
        if (activity.splashShown) {
            bottomNavigation.visibility = View.GONE
        }
        bottomNavigation.setAccentColor(ContextCompat.getColor(activity.applicationContext, R.color.colorPrimaryDark))
        @ColorInt val inactiveColor = ContextCompat.getColor(activity.applicationContext, if (App.instance.darkTheme) R.color.grey_neutral else R.color.grey_700)
        bottomNavigation.setInactiveColor(inactiveColor)
        bottomNavigation.setDefaultBackgroundColor(ThemeColors.getTextColor(activity.applicationContext))
        bottomNavigation.setTranslucentNavigationEnabled(false)
        bottomNavigation.setTitleState(AHBottomNavigation.TitleState.ALWAYS_SHOW)
        val items = ArrayList<AHBottomNavigationItem>()
        items.add(AHBottomNavigationItem(R.string.tab_home, R.drawable.ic_tab_home, R.color.grey_800))
        items.add(AHBottomNavigationItem(R.string.tab_users, R.drawable.ic_tab_channel, R.color.grey_800))
        items.add(AHBottomNavigationItem(R.string.tab_explore, R.drawable.ic_tab_explore, R.color.grey_800))
        items.add(AHBottomNavigationItem(R.string.tab_notification, R.drawable.ic_tab_notification, R.color.grey_800))
        items.add(AHBottomNavigationItem(R.string.tab_profile, R.drawable.ic_tab_person, R.color.grey_800))
        bottomNavigation.addItems(items)
        // The five items are added in the order home, users, explore, notification, profile, so a
        // stored fragment position of 2 opens on explore.
        bottomNavigation.setCurrentItem(activity.getFragmentState().position.toInt())
        bottomNavigation.setOnTabSelectedListener(MainTabSelectListener(activity))
        val bottomNavigationParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(56))
        bottomNavigationParams.gravity = Gravity.BOTTOM
        activity.bottomContainer.addView(bottomNavigation, bottomNavigationParams)
        activity.bottomTabs = bottomNavigation
        // The listener gets 56 dp as float pixels (56 × ScreenUtils.scale) and 8 dp as int pixels.
        appBarLayout.addOnOffsetChangedListener(AppBarOffsetListener(activity, 56.0f * ScreenUtils.scale, ScreenUtils.dpToPx(8)))
        // The adapter is a field and outlives the view. The fragments and titles below are
        // appended to it only while it holds no fragments.
        if (pagerAdapter == null) {
            pagerAdapter = FragmentTabAdapter(childFragmentManager)
        }
        if (pagerAdapter!!.fragments.isEmpty()) {
            pagerAdapter!!.fragments.add(PostFeedFragment())
            pagerAdapter!!.titles.add(null)
            // Only on the first run does the category tab get a text title, and the flag is then
            // cleared. Later runs give both tabs a null title, so they show an icon only.
            if (App.instance.firstRun) {
                pagerAdapter!!.fragments.add(CategoryFragment())
                pagerAdapter!!.titles.add(getString(R.string.tab_cat))
                App.instance.firstRun = false
            } else {
                pagerAdapter!!.fragments.add(CategoryFragment())
                pagerAdapter!!.titles.add(null)
            }
        }
        viewPager.adapter = pagerAdapter
        tabLayout.setupWithViewPager(viewPager, false)
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(requireContext(), R.color.grey_800))
        // main_tab supplies one icon per tab index. The array is recycled once both tabs are set
        // up and must not be read afterwards.
        val tabIcons = resources.obtainTypedArray(R.array.main_tab)
        setupTab(tabIcons, 0, tabLayout)
        setupTab(tabIcons, 1, tabLayout)
        tabIcons.recycle()
        viewPager.addOnPageChangeListener(TabPageChangeListener(this))
    }

    /**
     * Replaces the tab's view with a row whose child 1 is the icon and child 0 the title. The
     * title is made visible only when the adapter holds a non-null title at that index. A missing
     * tab means no view is set, and a missing icon id falls back to 0.
     */
    private fun setupTab(tabIcons: TypedArray, tabIndex: Int, tabLayout: TabLayout) {
        val tab = tabLayout.getTabAt(tabIndex)
        val textView = TextImageRowFactory.createTextImageRow(requireContext(), false, false, false, false, false, false, false, false, 0)
        val tabIconView = textView.getChildAt(1) as AppCompatImageView
        if (pagerAdapter!!.titles[tabIndex] != null) {
            val tabTitle = textView.getChildAt(0) as TextView
            tabTitle.text = pagerAdapter!!.titles[tabIndex]
            tabTitle.visibility = View.VISIBLE
        }
        tabIconView.setImageResource(tabIcons.getResourceId(tabIndex, 0))
        tab?.setCustomView(textView)
    }

    /**
     * The cast requires index 0 to resolve to a PostFeedFragment, which is what onViewCreated puts
     * first.
     */
    fun getFeedFragment(): PostFeedFragment {
        if (pagerAdapter == null) {
            pagerAdapter = FragmentTabAdapter(childFragmentManager)
        }
        return pagerAdapter!!.getFragment(0) as PostFeedFragment
    }

    /**
     * Dismisses the feed's scroll listener, then pauses playback for position 1 and resumes it for
     * any other position, for example 0.
     */
    fun refreshFeed(position: Int) {
        val feedFragment = getFeedFragment()
        feedFragment.scrollListener.dismiss()
        if (position == 1) {
            feedFragment.feedAdapter?.pausePlaying()
        } else {
            feedFragment.feedAdapter?.resumePlayer()
        }
    }
}

/*
 * Ties a ViewPager's swipe progress to the host UserTabsFragment. It moves the floating button
 * and, in dark theme, slides the app bar, tab layout and pager together. It also reloads the first
 * page's posts when page 0 is selected. maxTranslation is where the button rests on any other
 * page.
 */
package app.coroutine;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.feed.adapter.FragmentTabAdapter;
import com.talribex.instaclip.ui.activity.MainActivity;

public final class PagerScrollListener implements ViewPager.OnPageChangeListener {
    public final UserTabsFragment host;
    public final float maxTranslation;

    public PagerScrollListener(UserTabsFragment host, float maxTranslation) {
        this.host = host;
        this.maxTranslation = maxTranslation;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // An offset of 0 means the pager is resting on a page; only resting on page 0 lets the
        // button change its translation on its own.
        if (positionOffset == 0f) {
            if (host.viewPager.getCurrentItem() != 0) {
                host.userFab.setChangeTranslationEnabled(false);
                // Resting on any page but 0 parks the button at maxTranslation, clears the
                // dark-theme offsets and returns before the shared steps below.
                host.userFab.applyTranslationY(maxTranslation);
                if (host.darkTheme) {
                    host.appBarLayout.setTranslationY(0);
                    host.tabLayout.setTranslationY(0);
                    host.viewPager.setTranslationY(0);
                }
                return;
            }

            host.userFab.setChangeTranslationEnabled(true);
            if (host.darkTheme) {
                host.appBarLayout.setTranslationY(-(float) host.sortTabLayout.getHeight());
            }
        } else {
            host.userFab.setChangeTranslationEnabled(false);

            if (host.darkTheme) {
                // Slides the app bar from minus the sort tab height toward 0 as the offset grows;
                // with a height of 120 and offset 0.25 it sits at -90.
                host.appBarLayout.setTranslationY((positionOffset - 1) * host.sortTabLayout.getHeight());
            }
        }

        if (host.darkTheme) {
            // The tab layout moves opposite to the app bar and the pager moves with it, so the
            // tabs hold their place while the content follows the bar.
            host.tabLayout.setTranslationY(-host.appBarLayout.getTranslationY());
            host.viewPager.setTranslationY(host.appBarLayout.getTranslationY());
        }

        MainActivity a = host.getActivity() instanceof MainActivity ? (MainActivity) host.getActivity()
                : null;
        if (host.userFab.getTranslationY() <= maxTranslation && a != null) {
            // Maps offset to button position: with maxTranslation 200 and bottom inset 48, offset
            // 0 gives -48, 0.5 gives 76 and 1 gives 200. Skipped when the host is not in a
            // MainActivity.
            host.userFab.applyTranslationY(
                    (maxTranslation + a.getContentInsets().bottom) * positionOffset - a.getContentInsets().bottom);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (position == 0) {
            FragmentTabAdapter adapter = host.pagerAdapter;
            // A missing adapter, a missing fragment or another fragment type skips the reload.
            Fragment fragment = adapter != null ? adapter.getFragment(0) : null;
            UserSendFragment f = fragment instanceof UserSendFragment ? (UserSendFragment) fragment : null;

            if (f != null)
                f.loadPosts(true);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}

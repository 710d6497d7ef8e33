/*
 * On every page selection, whatever the index, tells the NotificationTabsFragment to dismiss its
 * current tab.
 */
package app.coroutine;

import androidx.viewpager.widget.ViewPager;

public final class PagerPageListener extends ViewPager.SimpleOnPageChangeListener {
    public final NotificationTabsFragment fragment;

    public PagerPageListener(NotificationTabsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageSelected(int i) {
        fragment.dismissCurrentTab();
    }

}

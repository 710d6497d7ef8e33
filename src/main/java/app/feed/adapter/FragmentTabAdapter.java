/*
 * Supplies a view pager with pages from two public lists that callers fill directly: getCount and
 * getItem read fragments, and getPageTitle reads titles at the same index. getFragment returns
 * null for an index past the end of fragments instead of throwing, and getItem passes that null
 * straight on.
 */
package app.feed.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public final class FragmentTabAdapter extends FragmentStatePagerAdapter {

    /**
     * Parallel lists: getPageTitle() reads titles without a bounds check, so every fragment needs a title at
     * the same index.
     */
    public final ArrayList<Fragment> fragments = new ArrayList<>();
    public final ArrayList<String> titles = new ArrayList<>();

    public FragmentTabAdapter(FragmentManager manager) {
        super(manager);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        return getFragment(position);
    }

    public final Fragment getFragment(int position) {
        // With two fragments and position 2, size 2 is not greater than 2, so the method returns
        // null rather than calling get.
        if (fragments.size() > position) {
            return fragments.get(position);
        }
        return null;
    }
}

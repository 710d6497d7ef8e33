package app.feed.adapter;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

public final class FragmentTabAdapter extends w.m.d.w_2 {

    /**
     * Parallel lists: d() reads titles without a bounds check, so every fragment needs a title at
     * the same index.
     */
    public final ArrayList<Fragment> fragments = new ArrayList<>();
    public final ArrayList<String> titles = new ArrayList<>();

    public FragmentTabAdapter(w.m.d.r manager) {
        super(manager);
    }

    @Override
    public int c() {
        return fragments.size();
    }

    @Override
    public CharSequence d(int position) {
        return titles.get(position);
    }

    public final Fragment getFragment(int position) {
        // A position at or past the end returns null instead of throwing.
        if (fragments.size() > position) {
            return fragments.get(position);
        }
        return null;
    }
}

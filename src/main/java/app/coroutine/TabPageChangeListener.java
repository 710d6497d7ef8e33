/*
 * Keeps the MainFragment toolbar title in step with the ViewPager. While a page scrolls, the title
 * switches between the cat string and the view model's query and fades by a squared offset.
 * Selecting a page asks the fragment to refresh that page's feed. showingTitle records which text
 * is shown, so setText runs only when the text actually changes.
 */
package app.coroutine;

import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.talribex.instaclip.R;

public final class TabPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    /**
     * True while the query is shown; it starts false, so the first pass that wants the query sets
     * it.
     */
    public boolean showingTitle;
    public final MainFragment fragment;

    public TabPageChangeListener(MainFragment mainFragment) {
        super();
        this.fragment = mainFragment;
    }

    // Cross-fades the toolbar title between the category label and the page title while paging.
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // On page 0, an offset above 0.5 shows the cat text with alpha equal to the offset
        // squared, so 0.8 gives 0.64. Up to 0.5 the query shows with alpha (1 - offset) squared,
        // so 0.2 gives 0.64. The text swaps near halfway, where alpha is lowest at 0.25.
        if (position == 0) {
            if (positionOffset > 0.5f) {
                MainFragment fragment = this.fragment;
                TextView textView = fragment.toolbarTitle;
                // Nothing changes while the fragment has no toolbar title view.
                if (textView != null) {
                    if (this.showingTitle) {
                        this.showingTitle = false;
                        textView.setText(fragment.getString(R.string.cat));
                    }
                    textView.setAlpha(positionOffset * positionOffset);
                }
            } else {
                MainFragment fragment = this.fragment;
                TextView textView2 = fragment.toolbarTitle;
                if (textView2 != null) {
                    if (!this.showingTitle) {
                        this.showingTitle = true;
                        textView2.setText(fragment.viewModel.query);
                    }
                    float f = 1 - positionOffset;
                    textView2.setAlpha(f * f);
                }
            }
        } else if (positionOffset < 0.5f) {
            MainFragment fragment = this.fragment;
            TextView textView3 = fragment.toolbarTitle;
            if (textView3 != null) {
                if (this.showingTitle) {
                    this.showingTitle = false;
                    textView3.setText(fragment.getString(R.string.cat));
                }
                float f2 = 1 - positionOffset;
                textView3.setAlpha(f2 * f2);
            }
        } else {
            MainFragment fragment = this.fragment;
            TextView textView4 = fragment.toolbarTitle;
            if (textView4 != null) {
                if (!this.showingTitle) {
                    this.showingTitle = true;
                    textView4.setText(fragment.viewModel.query);
                }
                textView4.setAlpha(positionOffset * positionOffset);
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The refresh is keyed by the newly selected position, not by the page that was scrolled
        // away from.
        this.fragment.refreshFeed(position);
    }
}

package app.slider;

import androidx.viewpager.widget.ViewPager;

import com.talribex.instaclip.ui.view.slider.SliderView;

public final class SliderPageListener implements ViewPager.OnPageChangeListener {
    public final SliderView slider;

    public SliderPageListener(SliderView sliderView) {
        this.slider = sliderView;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Once a drag passes 10% toward the next page, that page is loaded ahead of time if it
        // isn't loaded yet.
        if (positionOffset > 0.1d) {
            int next = position + 1;
            // The bounds check stops the last page from indexing past the end of loaded.
            if (next < this.slider.loaded.size() && !this.slider.loaded.get(next).booleanValue()) {
                this.slider.loadVisibleItem(next);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
        this.slider.loadVisibleItem(position);
    }
}

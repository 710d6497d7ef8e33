package com.talribex.instaclip.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view of feed media. While preventRequestLayout is set, a new image does not ask for a new
 * layout (the frame around it already has its size), which keeps scrolling lists from relayout.
 */
public class FeedImageView extends AppCompatImageView {
    public boolean preventRequestLayout = true;

    public FeedImageView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public FeedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPreventRequestLayout(boolean preventRequestLayout) {
        this.preventRequestLayout = preventRequestLayout;
    }

    @Override
    public void requestLayout() {
        if (preventRequestLayout && isLaidOut()) {
            // Only redraw: the new drawable takes the bounds the view already has.
            invalidate();
            return;
        }
        super.requestLayout();
    }
}

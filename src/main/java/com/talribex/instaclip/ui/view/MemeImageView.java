package com.talribex.instaclip.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds the meme image and its overlays. Once an aspect ratio (width / height) is set, the height
 * follows the width, with the ratio kept between the minimum and maximum: a minimum of 0.8 keeps
 * the height at most 1.25 times the width.
 */
public class MemeImageView extends FrameLayout {
    private float aspectRatio;
    private float minAspectRatio;
    private float maxAspectRatio = Float.MAX_VALUE;

    public MemeImageView(Context context) {
        super(context);
    }

    public MemeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAspectRatio(float ratio) {
        this.aspectRatio = ratio;
        requestLayout();
    }

    public void setMinAspectRatio(float ratio) {
        this.minAspectRatio = ratio;
        requestLayout();
    }

    public void setMaxAspectRatio(float ratio) {
        this.maxAspectRatio = ratio;
        requestLayout();
    }

    public float getMaxAspectRatio() {
        return maxAspectRatio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without a ratio the children decide the size, as in a plain FrameLayout.
        if (aspectRatio <= 0f) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        float ratio = Math.max(minAspectRatio, Math.min(maxAspectRatio, aspectRatio));
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = Math.round(width / ratio);
        super.onMeasure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
    }
}

package com.talribex.instaclip.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Media frame of a post: with an aspect ratio (width / height) set, its height follows its width,
 * the ratio held between minAspectRatio (0.8, portrait) and maxAspectRatio (1.91, landscape)
 * unless set otherwise; with 0 it measures as a plain FrameLayout.
 */
public class PostFrameLayout extends FrameLayout {
    public float aspectRatio = 0;
    public float minAspectRatio = 0.8f;
    public float maxAspectRatio = 1.91f;

    public PostFrameLayout(Context context) {
        super(context);
    }

    public PostFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAspectRatio(float aspectRatio) {
        if (this.aspectRatio != aspectRatio) {
            this.aspectRatio = aspectRatio;
            requestLayout();
        }
    }

    public void setMaxAspectRatio(float maxAspectRatio) {
        this.maxAspectRatio = maxAspectRatio;
        requestLayout();
    }

    public void setMinAspectRatio(float minAspectRatio) {
        this.minAspectRatio = minAspectRatio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (aspectRatio <= 0 || MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        float ratio = Math.max(minAspectRatio, Math.min(maxAspectRatio, aspectRatio));
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = (int) (width / ratio);
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}

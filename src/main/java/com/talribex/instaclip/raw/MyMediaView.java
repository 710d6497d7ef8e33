/*
 * An ad media view that caps its measured height so the view is never taller than its width
 * divided by 0.8.
 */
package com.talribex.instaclip.raw;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.gms.ads.formats.MediaView;

public final class MyMediaView extends MediaView {
    public MyMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        float widthF = (float)width;
        // Too tall for a 0.8 width/height ratio: limit the height to width / 0.8
        if (widthF / View.MeasureSpec.getSize(heightMeasureSpec) < 0.8F) {
            // 1073741824 is MeasureSpec.EXACTLY. A width of 400 in a space 600 tall gives 0.67, so
            // both sizes become exact at 400 by 500. A height spec of 0 divides to infinity or NaN
            // and passes through unchanged.
            super.onMeasure(View.MeasureSpec.makeMeasureSpec(width, 1073741824), View.MeasureSpec.makeMeasureSpec((int)(widthF / 0.8F), 1073741824));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

    }
}

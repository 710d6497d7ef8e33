/*
 * A card that takes the width it is offered and forces its height to a quarter of that width,
 * ignoring the height request.
 */
package com.talribex.instaclip.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

public class SmallAdsView extends CardView {
    public SmallAdsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec); //get the measured width
        // Integer division truncates: a 1030 px width gives a 257 px height.
        int measuredHeight = measuredWidth / 4; //height is a quarter of the width
        super.onMeasure(MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY));
    }
}

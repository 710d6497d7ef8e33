/*
 * A frame layout that measures with its width spec in both directions, so the height gets the same
 * limit as the width.
 */
package com.talribex.instaclip.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SquareFrameLayout extends FrameLayout {

    public SquareFrameLayout(Context context) {
        super(context);
    }

    public SquareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An EXACTLY 600 px width fixes the height at 600 px, while an AT_MOST 600 px width only
        // caps the height at 600 px.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec); // square
    }
}

// Stand-in for com.github.zagum:Android-SwitchIcon's SwitchIconView (not served): an icon that is
// switched on and off; off, it is drawn faded and grey with a diagonal line across it.
package com.github.zagum.switchicon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatImageView;

public class SwitchIconView extends AppCompatImageView {

    private static final float DISABLED_ALPHA = 0.5f;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean enabled = true;

    public SwitchIconView(Context context) {
        this(context, null);
    }

    public SwitchIconView(Context context, AttributeSet attrs) {
        // No si_ attributes are read from XML here, so the icon always starts enabled with fixed
        // grey and half alpha, unlike SwitchIconView, which takes its tint, disabled colour, alpha
        // and starting state from them.
        super(context, attrs);
        linePaint.setColor(Color.GRAY);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                getResources().getDisplayMetrics()));
        applyState(false);
    }

    public boolean isIconEnabled() {
        return enabled;
    }

    public void setIconEnabled(boolean enabled) {
        setIconEnabled(enabled, false);
    }

    public void setIconEnabled(boolean enabled, boolean animate) {
        if (this.enabled == enabled) {
            return;
        }
        this.enabled = enabled;
        applyState(animate);
    }

    /** Turns the icon over to the other state. */
    public void switchState(boolean animate) {
        setIconEnabled(!enabled, animate);
    }

    private void applyState(boolean animate) {
        float alpha = enabled ? 1f : DISABLED_ALPHA;
        if (animate) {
            animate().alpha(alpha).setDuration(300L).start();
        } else {
            setAlpha(alpha);
        }
        if (enabled) {
            clearColorFilter();
        } else {
            setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!enabled) {
            int left = getPaddingLeft();
            int top = getPaddingTop();
            int right = getWidth() - getPaddingRight();
            int bottom = getHeight() - getPaddingBottom();
            canvas.drawLine(left, top, right, bottom, linePaint);
        }
    }
}

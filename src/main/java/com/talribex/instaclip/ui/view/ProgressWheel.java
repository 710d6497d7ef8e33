/*
 * Animates without an Animator. Each onDraw derives the arc's start angle from the uptime clock
 * and, while the wheel is visible, asks for the next frame, so the arc's position depends only on
 * the time. The constructor fixes the stroke at 3 dp and picks the color, and onMeasure asks for
 * 48 dp on each side. setVisibility restarts the frame loop that onDraw ends when the view is
 * hidden.
 */
package com.talribex.instaclip.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Indeterminate spinner: an arc in the theme's accent color turning once a second while the view
 * is shown.
 */
public class ProgressWheel extends View {
    /**
     * Arc length in degrees, which leaves a 90-degree gap.
     */
    private static final float SWEEP = 270f;
    /**
     * Length of one full turn in milliseconds, used in the start-angle step of onDraw.
     */
    private static final long TURN_MILLIS = 1000L;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(3 * density);
        TypedValue value = new TypedValue();
        // colorAccent of the theme, or grey when the theme has none.
        if (context.getTheme().resolveAttribute(android.R.attr.colorAccent, value, true)) {
            paint.setColor(value.data);
        } else {
            paint.setColor(0xFF9E9E9E);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize gives an EXACTLY spec its own size and caps this 48 dp at an AT_MOST limit.
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is centered on the arc's path, so insetting by a full stroke width keeps the
        // stroke and its round caps inside the view.
        float inset = paint.getStrokeWidth();
        float side = Math.min(getWidth(), getHeight()) - 2 * inset;
        float left = (getWidth() - side) / 2f;
        float top = (getHeight() - side) / 2f;
        bounds.set(left, top, left + side, top + side);
        // Example: at an uptime of 12,250 ms, 250 % 1000 is 250, and 250 * 360 / 1000 gives a
        // start of 90 degrees, which is the bottom of the circle.
        float start = (SystemClock.uptimeMillis() % TURN_MILLIS) * 360f / TURN_MILLIS;
        canvas.drawArc(bounds, start, SWEEP, false, paint);
        // Keeps turning only while visible; a hidden wheel stops asking for frames.
        if (getVisibility() == VISIBLE) {
            postInvalidateOnAnimation();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // A hidden wheel stopped requesting frames in onDraw, so showing it again needs this one
        // invalidate to restart the loop.
        if (visibility == VISIBLE) {
            invalidate();
        }
    }
}

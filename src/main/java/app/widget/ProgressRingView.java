package app.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Circular arc that either fills up to a progress value or, when indeterminate, spins with a sweep
 * that grows and then shrinks.
 */
public class ProgressRingView extends View implements Animator.AnimatorListener {
    public ValueAnimator spinAnimator;
    public ValueAnimator progressAnimator;
    public byte cycleCount = 4;
    public int size = 0;
    public float strokeRatio = 0.13f;
    public float startAngle;
    public float maxProgress = 100.0f;
    public int spinDuration = 5000;
    public float headTarget;
    public int radius;
    public int strokeHalf;
    public float startSweep;
    public float sweepDelta;
    public float progress;
    public int color = Color.BLACK;
    public float progressFrom;
    public boolean indeterminate;
    public float startProgress = 0.0f;
    public boolean autoStart;
    public float rotation;
    public RectF arcBounds;
    public Paint paint;
    public boolean restartPending = false;
    public float spinSweep;
    public float tailStart;
    public float sweepAngle;
    public float targetEnd;
    private boolean spinStoppedOnDetach;

    public ProgressRingView(Context context) {
        super(context);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.BUTT);

        if (autoStart) {
            startAnimation();
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        // The ring fits the shorter side. For example, 200x120 gives size 120, radius 60, stroke
        // round(60*0.13)=8 and half stroke 4.
        size = Math.min(w, h);
        radius = size / 2;

        int strokeWidth = Math.round(radius * strokeRatio);
        strokeHalf = strokeWidth / 2;
        paint.setStrokeWidth(strokeWidth);
        // The bounds are inset by half the stroke so the stroked arc stays inside the view.
        arcBounds = new RectF(strokeHalf, strokeHalf, size - strokeHalf, size - strokeHalf);
    }

    public final float interpolate(float from, float to, float fraction) {

        return (to - from) * fraction + from;
    }

    public final void animateProgress(float targetValue) {
        progressFrom = progress;
        // An angle of -90 puts the start of the arc at twelve o'clock.
        startAngle = -90f;
        targetEnd = targetValue;

        // The animator is created once and reused. Each call restarts it, running from the current
        // progress to the new target over 500 ms.
        if (progressAnimator == null) {
            progressAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
            progressAnimator.setDuration(500L);
            progressAnimator
                .setInterpolator(new LinearInterpolator());
            progressAnimator.
                addUpdateListener(animation -> {
                    float fraction = (float) animation.getAnimatedValue();
                    progress = interpolate(progressFrom, targetEnd, fraction);
                    invalidate();
                });
        }

        progressAnimator.start();
    }

    public void startAnimation() {
        if (!indeterminate) {
            animateProgress(startProgress);
        } else {
            if (spinAnimator == null) {
                // The value runs from -1 to 1. The negative half is the grow phase and the
                // positive half is the shrink phase, as handled in updateSpin.
                spinAnimator = ValueAnimator.ofFloat(-1.0f, 1.0f);
                spinAnimator.addUpdateListener
                    (
                    animation -> {
                        float fraction = (float) animation.getAnimatedValue();
                        updateSpin(fraction);
                    }
                );
                spinAnimator.addListener(this);
                spinAnimator.setInterpolator(new
                        LinearInterpolator());
                // Each pass lasts a third of spinDuration. With integer division, 5000 / 3 gives
                // 1666 ms.
                spinAnimator.setDuration(spinDuration / 3);
                spinAnimator.setRepeatMode(ValueAnimator.RESTART);
                spinAnimator.setRepeatCount(ValueAnimator.INFINITE);
                // This is the largest extra sweep, 240 degrees, added on top of the 20 degree
                // minimum.
                spinSweep = 360.0f - 120.0f;
            }
            spinAnimator.start();
        }
    }

    /**
     * Runs at start and on every repeat. It sets the rotation range for both halves, each one 120
     * degrees further on.
     */
    public void nextCycle() {
        // Blocks the shrink half until a grow frame has run, because updateSpin clears this flag
        // only in the grow half.
        restartPending = true;

        cycleCount = (byte)
                (cycleCount + 1);
        // Every third cycle the angles are reduced modulo 360, so the floats don't grow without
        // bound.
        if (cycleCount >= 3) {
            cycleCount = 0;
            startAngle %= 360.0f;
            rotation %= 360.0f;
            sweepAngle = 20.0f;
        }

        progressFrom = rotation;
        targetEnd = progressFrom + 120.0f;
        tailStart = targetEnd;
        headTarget = tailStart + 120.0f;

        startSweep = startAngle;
        sweepDelta = startSweep + spinSweep;
    }

    // The negative half of each cycle grows the arc, the positive half shrinks it from its tail.
    public final void updateSpin(float fraction) {
        // Here the fraction range -1..0 is shifted to 0..1.
        if (fraction <= 0.0f) {
            fraction++;
            sweepAngle = fraction * spinSweep + 20.0f;
            rotation = progressFrom * (1.0f - fraction) + targetEnd * fraction;
            restartPending = false;
        } else {
            float inverted = 1.0f - fraction;
            if (restartPending) return;

            startAngle = startSweep * inverted + sweepDelta * fraction;

            // The tail catches up with the head. The sweep equals spinSweep*(1-fraction)+20, so it
            // falls from 260 to 20.
            sweepAngle = spinSweep - startAngle + startSweep + 20.0f;
            rotation = tailStart * inverted + headTarget * fraction;
        }
        invalidate();
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // Each start of the spinner begins from this fixed pose.
        cycleCount = 0;
        startAngle = -45.0f;
        rotation = 0.0f;
        sweepAngle = 20.0f;
        nextCycle();
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        nextCycle();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A ring that left indeterminate mode while detached stays still.
        if (spinStoppedOnDetach && indeterminate && spinAnimator != null) {
            spinAnimator.start();
        }
        spinStoppedOnDetach = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        if (spinAnimator != null && spinAnimator.isStarted()) {
            spinStoppedOnDetach = true;
            spinAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (!indeterminate) {
            // The layout preview runs no animation, so it shows startProgress.
            float value = (isInEditMode() ? startProgress : progress);
            // For example, 25 of 100 gives a 90 degree sweep.
            float sweep = (value / (float) maxProgress) * 360f;
            canvas.drawArc(arcBounds, startAngle, sweep, false, paint);
        } else {
            canvas.drawArc(arcBounds, startAngle + rotation, sweepAngle, false, paint);
        }
    }
}

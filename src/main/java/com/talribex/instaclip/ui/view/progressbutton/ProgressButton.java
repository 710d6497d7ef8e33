/*
 * Stacks an image view and a progress ring that both fill this frame, and drives the ring from
 * outside. init builds both children; the other methods then set the ring's public fields
 * (progress, startProgress, indeterminate, color, paint) and start or cancel its two
 * ValueAnimators. The frame and both children all receive the enabled state and click listener.
 * Setting the view to GONE resets the ring.
 */
package com.talribex.instaclip.ui.view.progressbutton;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.main.core.Styleable;
import app.widget.CenteredImageView;
import app.widget.ProgressRingView;

/**
 * Bir ikon ile üzerine çizilen ilerleme halkasından oluşan buton.
 */
public class ProgressButton extends FrameLayout {
    public CenteredImageView circle;
    public ProgressRingView progressRing;
    public boolean layoutDone = false;

    public ProgressButton(Context context) {
        super(context);
        init(context, null);
    }

    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * İkonu ve halkayı ekler, XML özniteliklerini halkaya aktarır.
     */
    public void init(Context context, AttributeSet attrs) {
        CenteredImageView circle = new CenteredImageView(context);
        ProgressRingView progressRing = new ProgressRingView(context);
        // Order of addView sets the drawing order: the ring, added second, draws above the image.
        addView(circle, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(progressRing, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Lets children draw beyond this frame's bounds instead of being cut off at its edges.
        setClipChildren(false);
        // Reading the children back by index relies on the two addView calls above running first
        // and in this order.
        this.circle = (CenteredImageView) getChildAt(0);
        this.progressRing = (ProgressRingView) getChildAt(1);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, Styleable.ProgressButton);
            // The integers are indices into Styleable.ProgressButton. The second argument is the
            // default used when an attribute is absent: maxProgress 100, spinDuration 4000.
            int color = a.getColor(14, 0);
            float startProgress = a.getFloat(2, 0.0f);
            float maxProgress = a.getFloat(1, 100.0f);
            boolean indeterminate = a.getBoolean(3, false);
            boolean autoStart = a.getBoolean(11, false);
            int spinDuration = a.getInteger(4, 4000);
            int imageResource = a.getResourceId(0, -1);
            // Every value is copied into locals first, because the TypedArray must not be read
            // after recycle.
            a.recycle();
            this.progressRing.color = color;
            // Color is stored in both the field and the paint so the two agree; setProgressColor
            // does the same.
            this.progressRing.paint.setColor(color);
            this.progressRing.startProgress = startProgress;
            this.progressRing.maxProgress = maxProgress;
            this.progressRing.autoStart = autoStart;
            this.progressRing.spinDuration = spinDuration;
            this.progressRing.indeterminate = indeterminate;
            // -1 is the getResourceId default, so no image is set when the attribute is absent.
            if (imageResource != -1) {
                this.circle.setImageResource(imageResource);
            }
        }
    }

    /**
     * Halkanın dönme animasyonu çalışıyorsa true döndürür.
     */
    public boolean isAnimating() {
        ValueAnimator spinAnimator = progressRing.spinAnimator;
        return spinAnimator != null && spinAnimator.isRunning();
    }

    /**
     * Çalışan animasyonları durdurup ilerlemeyi ayarlar; animate true ise geçiş animasyonlu yapılır.
     */
    public void animateProgress(float progress, boolean animate) {
        progressRing.startProgress = progress;
        progressRing.indeterminate = false;
        ValueAnimator progressAnimator = progressRing.progressAnimator;
        // Running animators are cancelled before the new value is applied, so an animation in
        // flight cannot overwrite it.
        if (progressAnimator != null && progressAnimator.isRunning()) {
            progressRing.progressAnimator.cancel();
        }
        ValueAnimator spinAnimator = progressRing.spinAnimator;
        if (spinAnimator != null && spinAnimator.isRunning()) {
            progressRing.spinAnimator.cancel();
        }
        if (animate) {
            // An unchanged target starts nothing; for example, 40 to 40 skips the call. Without
            // animation, the value is set and redrawn at once.
            if (progressRing.progress != progress) {
                progressRing.animateProgress(progress);
            }
        } else {
            progressRing.progress = progress;
            progressRing.invalidate();
        }
    }

    /**
     * Dönme animasyonu çalışmıyorsa başlatır.
     */
    public void resetIfIdle() {
        ValueAnimator spinAnimator = progressRing.spinAnimator;
        // Starts the ring only when no spin is running, so repeated calls don't restart it.
        if (!(spinAnimator != null && spinAnimator.isRunning())) {
            progressRing.startAnimation();
        }
    }

    /**
     * Halkayı başlangıç durumuna döndürür ve çalışan animasyonları durdurur.
     */
    public void reset() {
        // The fields are reset and redrawn first; only then are the running animators cancelled.
        progressRing.startAngle = -90.0f;
        progressRing.indeterminate = false;
        progressRing.progress = 0.0f;
        progressRing.invalidate();
        ValueAnimator progressAnimator = progressRing.progressAnimator;
        if (progressAnimator != null && progressAnimator.isRunning()) {
            progressRing.progressAnimator.cancel();
        }
        ValueAnimator spinAnimator = progressRing.spinAnimator;
        if (spinAnimator != null && spinAnimator.isRunning()) {
            progressRing.spinAnimator.cancel();
        }
    }

    public View getCircle() {
        return circle;
    }

    /**
     * GONE yapılırken halka sıfırlanır.
     */
    @Override
    public void setVisibility(int visibility) {
        // Only GONE resets the ring; INVISIBLE keeps its state and animators.
        if (visibility == GONE) {
            reset();
        }
        super.setVisibility(visibility);
    }

    /**
     * Halkanın rengini ayarlar.
     */
    public void setProgressColor(int progressColor) {
        progressRing.color = progressColor;
        progressRing.paint.setColor(progressColor);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Enabled state goes to both children because each also receives clicks itself.
        circle.setEnabled(enabled);
        progressRing.setEnabled(enabled);
    }

    /**
     * Tıklama dinleyicisini butona, halkaya ve ikona bağlar.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
        // Both children get the same listener, so a tap handled by either one calls l.
        progressRing.setOnClickListener(l);
        circle.setOnClickListener(l);
    }

    /**
     * Yalnızca ilk istekte yeniden yerleşim ister, sonrakilerde sadece forceLayout çağrılır.
     */
    @Override
    public void requestLayout() {
        // The first request triggers a full layout pass. Later ones only mark this view through
        // forceLayout, which does not reach the parent.
        if (!layoutDone) {
            layoutDone = true;
            super.requestLayout();
        } else {
            super.forceLayout();
        }
    }

    /**
     * Triggers the progress ring to show a determinate progress.
     */
    public void setProgress(float progress) {
        // This always animates; animateProgress with false jumps straight to the value.
        animateProgress(progress, true);
    }

    public void setIndeterminate(boolean indeterminate) {
        // Only the flag changes; no redraw or animator call follows here.
        progressRing.indeterminate = indeterminate;
    }

    @Override
    public void clearAnimation() {
        super.clearAnimation();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // This clears only the View animation; the ring's ValueAnimators stop only through reset
        // or animateProgress.
        clearAnimation();
    }
}

// Stand-in for LoadingDrawable's LoadingDrawable (dinuscxj/LoadingDrawable, not served): an
// animatable drawable that loops its renderer.
package app.dinus.com.loadingdrawable;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

import app.dinus.com.loadingdrawable.render.LoadingRenderer;

public class LoadingDrawable extends Drawable implements Animatable {
    private final LoadingRenderer renderer;
    private final ValueAnimator animator;

    public LoadingDrawable(LoadingRenderer loadingRender) {
        this.renderer = loadingRender;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(loadingRender.getDuration());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                renderer.computeRenderAt((Float) animation.getAnimatedValue());
                invalidateSelf();
            }
        });
    }

    @Override
    public void draw(Canvas canvas) {
        renderer.drawAt(canvas, getBounds());
    }

    @Override
    public void setAlpha(int alpha) {
        renderer.setAlphaValue(alpha);
    }

    /**
     * The colour filter is ignored in this stub, unlike the library's LoadingDrawable, which
     * passes it on to its renderer.
     */
    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        return (int) renderer.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) renderer.getHeight();
    }

    @Override
    public void start() {
        if (!animator.isStarted()) {
            animator.start();
        }
    }

    @Override
    public void stop() {
        animator.cancel();
    }

    @Override
    public boolean isRunning() {
        return animator.isRunning();
    }
}

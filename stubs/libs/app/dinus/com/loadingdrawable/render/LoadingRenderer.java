// Stand-in for LoadingDrawable's LoadingRenderer (dinuscxj/LoadingDrawable, not served): draws one
// frame of a looping loading animation at a progress between 0 and 1.
package app.dinus.com.loadingdrawable.render;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;

public abstract class LoadingRenderer {
    /** Length of one loop, in ms. */
    protected long mDuration = 1333;
    protected float mWidth;
    protected float mHeight;

    public LoadingRenderer(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        mWidth = 56 * density;
        mHeight = 56 * density;
    }

    protected abstract void draw(Canvas canvas, Rect bounds);

    protected abstract void computeRender(float renderProgress);

    protected abstract void setAlpha(int alpha);

    /** Called by LoadingDrawable, which lives in another package. */
    public void drawAt(Canvas canvas, Rect bounds) {
        draw(canvas, bounds);
    }

    public void computeRenderAt(float renderProgress) {
        computeRender(renderProgress);
    }

    public void setAlphaValue(int alpha) {
        setAlpha(alpha);
    }

    public long getDuration() {
        return mDuration;
    }

    public float getWidth() {
        return mWidth;
    }

    public float getHeight() {
        return mHeight;
    }
}

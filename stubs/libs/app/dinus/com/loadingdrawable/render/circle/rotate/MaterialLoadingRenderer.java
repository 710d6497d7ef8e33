// Stand-in for LoadingDrawable's MaterialLoadingRenderer (dinuscxj/LoadingDrawable, not served): a
// material-style spinner, an arc that grows, shrinks and turns.
package app.dinus.com.loadingdrawable.render.circle.rotate;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import app.dinus.com.loadingdrawable.render.LoadingRenderer;

public class MaterialLoadingRenderer extends LoadingRenderer {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private int[] colors = {Color.BLACK};
    private float strokeWidth;
    private float startAngle;
    private float sweepAngle;

    private MaterialLoadingRenderer(Context context) {
        super(context);
        strokeWidth = 2.5f * context.getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void draw(Canvas canvas, Rect bounds) {
        float size = Math.min(bounds.width(), bounds.height());
        float inset = strokeWidth / 2 + size * 0.2f;
        arcBounds.set(bounds.centerX() - size / 2 + inset, bounds.centerY() - size / 2 + inset,
                bounds.centerX() + size / 2 - inset, bounds.centerY() + size / 2 - inset);
        paint.setStrokeWidth(strokeWidth);
        canvas.drawArc(arcBounds, startAngle, sweepAngle, false, paint);
    }

    @Override
    protected void computeRender(float renderProgress) {
        // The arc grows to 270 degrees in the first half of the loop and shrinks in the second,
        // while the whole turns once; the colours take turns loop by loop.
        float grow = renderProgress < 0.5f ? renderProgress * 2 : (1 - renderProgress) * 2;
        sweepAngle = 10 + 260 * grow;
        startAngle = 360 * renderProgress + (renderProgress < 0.5f ? 0 : 540 * (renderProgress - 0.5f));
        // Only the first colour is ever drawn in this stub, unlike the library's renderer, which
        // moves on to the next colour in the array each loop.
        paint.setColor(colors[0]);
    }

    @Override
    protected void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    public static class Builder {
        private final Context context;
        private int[] colors;
        private int strokeWidth = -1;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setColors(int[] colors) {
            this.colors = colors;
            return this;
        }

        public Builder setStrokeWidth(int strokeWidth) {
            this.strokeWidth = strokeWidth;
            return this;
        }

        public MaterialLoadingRenderer build() {
            MaterialLoadingRenderer renderer = new MaterialLoadingRenderer(context);
            if (colors != null && colors.length > 0) {
                renderer.colors = colors;
            }
            if (strokeWidth > 0) {
                renderer.strokeWidth = strokeWidth;
            }
            return renderer;
        }
    }
}

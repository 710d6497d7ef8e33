package com.talribex.instaclip.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Meme caption: text drawn with an outline (a stroke of outlineColor under the filled text), plus
 * the editor's per-view state.
 */
public class OutlineTextView extends AppCompatTextView {
    /** Stroke width in dp; 0 draws no outline. */
    private float outlineWidth;
    private int outlineColor = Color.BLACK;
    /** Set while the outline pass swaps the text color, so no relayout is requested. */
    private boolean drawingOutline;

    /** Whether the editor may auto-size this text; boxes with a fixed size clear it. */
    public boolean autoSize = true;
    /** Last value given to setMaxHeight, 0 when no limit was set. */
    public int customMaxHeight;
    /** Box color chosen by the user; Integer.MAX_VALUE when none was chosen. */
    public int previousBackgroundColor = Integer.MAX_VALUE;

    public OutlineTextView(Context context) {
        this(context, null);
    }

    public OutlineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOutlineWidth(float widthDp) {
        this.outlineWidth = widthDp;
        invalidate();
    }

    public void setOutlineColor(int color) {
        this.outlineColor = color;
        invalidate();
    }

    @Override
    public void setMaxHeight(int maxPixels) {
        customMaxHeight = maxPixels;
        super.setMaxHeight(maxPixels);
    }

    @Override
    public void requestLayout() {
        if (!drawingOutline) {
            super.requestLayout();
        }
    }

    @Override
    public void invalidate() {
        if (!drawingOutline) {
            super.invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (outlineWidth <= 0f) {
            super.onDraw(canvas);
            return;
        }
        // First pass: the stroke in the outline color; second pass: the fill in the text color.
        Paint paint = getPaint();
        int textColor = getCurrentTextColor();
        drawingOutline = true;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(outlineWidth * getResources().getDisplayMetrics().density);
        setTextColor(outlineColor);
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.FILL);
        setTextColor(textColor);
        drawingOutline = false;
        super.onDraw(canvas);
    }
}

// Stand-in for PhotoView (com.github.chrisbanes:PhotoView, not served): an image view that zooms
// with a pinch (1x to 3x, about the pinch's focus) and returns to 1x on a double tap.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Zooms by scaling the whole view about the pinch focus, with no drag to pan the zoomed picture,
 * unlike PhotoView, which zooms and pans the image inside the view through its matrix.
 */
public class PhotoView extends AppCompatImageView {

    private static final float MIN_SCALE = 1.0f;
    private static final float MAX_SCALE = 3.0f;

    private float scale = MIN_SCALE;
    private OnScaleChangedListener onScaleChangeListener;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector tapDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                float next = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor));
                if (next != scale) {
                    setPivotX(detector.getFocusX());
                    setPivotY(detector.getFocusY());
                    applyScale(next);
                    if (onScaleChangeListener != null) {
                        onScaleChangeListener.onScaleChange(factor, detector.getFocusX(), detector.getFocusY());
                    }
                }
                return true;
            }
        });
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            // At 1x a double tap does nothing in this stub, unlike PhotoView, which zooms in to
            // its medium scale.
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (scale != MIN_SCALE) {
                    float factor = MIN_SCALE / scale;
                    applyScale(MIN_SCALE);
                    if (onScaleChangeListener != null) {
                        onScaleChangeListener.onScaleChange(factor, e.getX(), e.getY());
                    }
                }
                return true;
            }
        });
    }

    private void applyScale(float next) {
        scale = next;
        setScaleX(next);
        setScaleY(next);
    }

    public float getScale() {
        return scale;
    }

    public void setOnScaleChangeListener(OnScaleChangedListener listener) {
        this.onScaleChangeListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        tapDetector.onTouchEvent(event);
        // While zoomed, the view keeps the gesture so that a parent does not also drag it.
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(scale > MIN_SCALE || event.getPointerCount() > 1);
        }
        return true;
    }
}

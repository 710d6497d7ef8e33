/*
 * Pinch-zooms a view uniformly, multiplying its current scale by each gesture step and keeping the
 * result between 0.1 and 5.
 */
package app.util;

import android.view.ScaleGestureDetector;
import android.view.View;

public final class ZoomListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    public final View view;

    public ZoomListener(View view2) {
        this.view = view2;
    }

    // Scales the view, clamped between 0.1 and 5
    @Override
    public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
        float scaleX = this.view.getScaleX();
        // Returning true makes each factor relative to the last handled event, so steps compound:
        // scale 4 times factor 1.5 is 6, clamped to 5.
        float max = Math.max(0.1f, Math.min(scaleGestureDetector.getScaleFactor() * scaleX, 5.0f));
        this.view.setScaleX(max);
        this.view.setScaleY(max);
        return true;
    }
}

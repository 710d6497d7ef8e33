// Stand-in for PhotoView's OnScaleChangedListener (com.github.chrisbanes:PhotoView, not served).
package com.github.chrisbanes.photoview;

/**
 * Told each time a pinch changes the scale, with the factor of that step and its focus point.
 */
public interface OnScaleChangedListener {
    void onScaleChange(float scaleFactor, float focusX, float focusY);
}

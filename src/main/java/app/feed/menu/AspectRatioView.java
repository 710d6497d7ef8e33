/*
 * Sizes a view from a width-to-height ratio. A ratio of zero leaves normal measurement in place;
 * otherwise the width spec's size sets one side and the other is derived from the ratio, after
 * clamping it to the range 0.8 to 1.91.
 */
package app.feed.menu;

import android.content.Context;
import android.view.View;

public class AspectRatioView extends View {

    public float aspectRatio = 0;

    public AspectRatioView(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            if (this.aspectRatio != 0) {
                // Landscape ratios are capped at 1.91, portrait ratios at 0.8
                if (this.aspectRatio > 1) {
                    if (aspectRatio > 1.91) {
                        // The clamp overwrites the field, so the original ratio is lost until
                        // setAspectRatio is called again.
                        aspectRatio = (float) 1.91;
                    }
                    int width = MeasureSpec.getSize(widthMeasureSpec);
                    // Example: width 1080 with a ratio of 2.5, clamped to 1.91, gives height 565
                    // (1080 / 1.91, truncated).
                    int height = (int) (width / this.aspectRatio);
                    this.setMeasuredDimension(width, height);
                } else {
                    if (aspectRatio < 0.8) {
                        aspectRatio = (float) 0.8;
                    }
                    // Here the width spec's size becomes the height: with 1000 and a ratio of 0.5
                    // raised to 0.8, the view measures 800 wide and 1000 tall.
                    int height = MeasureSpec.getSize(widthMeasureSpec);
                    int width = (int) (height * aspectRatio);
                    this.setMeasuredDimension(width, height);
                }
            } else {

                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        } catch (Exception e) {
            // If custom sizing throws, the default measurement is used instead.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }
}

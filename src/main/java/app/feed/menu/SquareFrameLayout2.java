package app.feed.menu;

import android.content.Context;
import android.widget.FrameLayout;

public final class SquareFrameLayout2 extends FrameLayout {
    public SquareFrameLayout2(Context context) {
        super(context);
    }

    // Measured as a square sized by the height spec
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is ignored, so both sides are measured from the height constraint.
        super.onMeasure(heightMeasureSpec, heightMeasureSpec);
    }
}

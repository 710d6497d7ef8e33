package app.widget;

import android.content.Context;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

public class CenteredImageView extends AppCompatImageView {

    public CenteredImageView(Context context) {
        super(context, null);
        setFocusable(false);
        setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        setClickable(true);
        setWillNotDraw(false);
        // With a software layer, this view is drawn by the CPU instead of with hardware
        // acceleration.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        setAlpha(0.9f);
    }
}

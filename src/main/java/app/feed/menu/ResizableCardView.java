/*
 * CardView that can block layout requests and can write its current size into its own layout
 * params. With changeLayoutParamSize on, each positive size change is copied into the params, so
 * later layouts keep that size. With canRequestLayout off, requestLayout calls are dropped until
 * the flag is turned back on.
 */
package app.feed.menu;

import android.content.Context;

import androidx.cardview.widget.CardView;

public final class ResizableCardView extends CardView {

    public boolean changeLayoutParamSize;
    public boolean canRequestLayout = true;

    public ResizableCardView(Context context) {
        super(context, null);
    }

    public final boolean getCanRequestLayout() {
        return this.canRequestLayout;
    }

    public final void setCanRequestLayout(boolean canRequestLayout) {
        this.canRequestLayout = canRequestLayout;
    }

    public final boolean getChangeLayoutParamSize() {
        return this.changeLayoutParamSize;
    }

    public final void setChangeLayoutParamSize(boolean changeLayoutParamSize) {
        this.changeLayoutParamSize = changeLayoutParamSize;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The params are changed in place without requesting layout, so the new values apply on
        // the next pass; zero sizes are ignored, so a collapsed view never pins its size to 0.
        if (this.changeLayoutParamSize && w > 0 && h > 0) {
            this.getLayoutParams().height = h;
            this.getLayoutParams().width = w;
        }

    }

    @Override
    public void requestLayout() {
        // Calls made while this is disabled are not queued; setting the flag back to true does not
        // request a layout.
        if (this.canRequestLayout) {
            super.requestLayout();
        }

    }
}

// Stand-in for LoadingDrawable's LoadingView (dinuscxj/LoadingDrawable, not served): an image view
// that shows its renderer's animation while it is visible.
package app.dinus.com.loadingdrawable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import app.dinus.com.loadingdrawable.render.LoadingRenderer;

public class LoadingView extends ImageView {
    private LoadingDrawable loadingDrawable;

    public LoadingView(Context context) {
        super(context);
    }

    /**
     * The attributes go only to ImageView in this stub, while the library's LoadingView also picks
     * a renderer from them, so here nothing animates until setLoadingRenderer is called.
     */
    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoadingRenderer(LoadingRenderer loadingRenderer) {
        if (loadingDrawable != null) {
            loadingDrawable.stop();
        }
        loadingDrawable = new LoadingDrawable(loadingRenderer);
        setImageDrawable(loadingDrawable);
        if (isShown()) {
            loadingDrawable.start();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loadingDrawable != null && getVisibility() == View.VISIBLE) {
            loadingDrawable.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (loadingDrawable != null) {
            loadingDrawable.stop();
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (loadingDrawable != null) {
            if (visibility == View.VISIBLE && isAttachedToWindow()) {
                loadingDrawable.start();
            } else {
                loadingDrawable.stop();
            }
        }
    }
}

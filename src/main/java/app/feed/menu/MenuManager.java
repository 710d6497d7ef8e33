/*
 * Controls the closing of a single FeedContextMenu. It animates the popup shrinking and fading
 * toward its bottom-left corner, starts that close when the RecyclerView scrolls, and drops its
 * reference when the popup detaches. The dismissed flag makes dismiss run at most once per
 * manager, and nothing here resets it.
 */
package app.feed.menu;

import android.view.View;
import android.view.animation.AccelerateInterpolator;

import androidx.recyclerview.widget.RecyclerView;

public class MenuManager extends RecyclerView.OnScrollListener implements View.OnAttachStateChangeListener {
    public FeedContextMenu popupView;

    public boolean dismissed;

    public void dismiss() {
        if (!this.dismissed && this.popupView != null) {
            this.dismissed = true;
            this.popupView.setPivotX(0.0F);
            this.popupView.setAlpha(1F);
            // Pivoting at the left edge and bottom anchors the shrink at the same corner the open
            // animation grows from.
            this.popupView.setPivotY(this.popupView.getHeight());
            this.popupView.animate()
                    .scaleX(0.1F)
                    .scaleY(0.1F)
                    .setDuration(150)
                    .alpha(0.0F)
                    .setInterpolator(new AccelerateInterpolator())
                    .setStartDelay(100)
                    .setListener(new MenuDismissListener(this));
        }
    }

    // Scrolling hides the menu and moves it along with the content
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (this.popupView != null) {
            this.dismiss();
            // Shifting by -dy keeps the closing popup over the same content as the list moves;
            // this runs on every scroll event, including after the dismissal has begun.
            float translationY = this.popupView.getTranslationY();
            this.popupView.setTranslationY(translationY - (float) dy);
        }
    }

    @Override
    public void onViewAttachedToWindow(View v) {
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        // Once this is null, later dismiss and onScrolled calls do nothing.
        this.popupView = null;
    }
}

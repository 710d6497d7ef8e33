package app.feed.menu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.ViewGroup;

/**
 * Ends a dismiss animation of MenuManager: the popup leaves its parent, the manager forgets it and
 * may dismiss the next popup again.
 */
public final class MenuDismissListener extends AnimatorListenerAdapter {

    public final MenuManager manager;

    public MenuDismissListener(MenuManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        FeedContextMenu popup = this.manager.popupView;
        if (popup != null && popup.getParent() instanceof ViewGroup) {
            ((ViewGroup) popup.getParent()).removeView(popup);
        }
        this.manager.popupView = null;
        this.manager.dismissed = false;
    }
}

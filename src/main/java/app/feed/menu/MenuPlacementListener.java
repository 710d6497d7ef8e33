/*
 * Positions and opens the manager's popup on its first pre-draw pass, when its height is known. It
 * places the menu's bottom-left corner 10 dp right of the anchor's top-left screen position, then
 * plays a grow-and-fade-in animation from that corner. The manager's popupView must be non-null
 * when this runs.
 */
package app.feed.menu;

import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.OvershootInterpolator;

import com.talribex.instaclip.ui.activity.MainActivity;

import app.glide.ScreenUtils;

public class MenuPlacementListener implements ViewTreeObserver.OnPreDrawListener {
    public final View anchorView;
    public final MenuManager menuManager;

    public MenuPlacementListener(MenuManager menuManager, View anchorView) {
        this.menuManager = menuManager;
        this.anchorView = anchorView;
    }

    @Override
    public boolean onPreDraw() {
        // Removing the listener first makes it run once; otherwise every frame would reposition
        // the popup and restart the animation.
        menuManager.popupView.getViewTreeObserver().removeOnPreDrawListener(this);
        boolean inMainActivity = menuManager.popupView.getContext() instanceof MainActivity;

        // Place the menu just above the anchor, slightly shifted to the right
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        menuManager.popupView.setTranslationX(ScreenUtils.dpToPx(10) + location[0]);
        // Example: an anchor top at y 900 with a 200 px menu gives translationY 700, so the menu's
        // bottom meets the anchor's top.
        menuManager.popupView.setTranslationY(location[1] - menuManager.popupView.getHeight());

        menuManager.popupView.setPivotX(0);
        menuManager.popupView.setPivotY(menuManager.popupView.getHeight());
        menuManager.popupView.setScaleX(0.1f);
        menuManager.popupView.setScaleY(0.1f);
        menuManager.popupView.setAlpha(0f);
        menuManager.popupView.animate()
                .scaleX(1)
                .scaleY(1)
                .alpha(1)
                .setDuration(150)
                .setInterpolator(new OvershootInterpolator());
        // Returning false cancels this frame's draw, so the popup is never drawn at its unplaced
        // position before the new translation and scale apply.
        return false;
    }
}

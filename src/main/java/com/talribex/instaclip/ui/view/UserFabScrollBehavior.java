/*
 * Coordinator behavior that moves a UserPostFab vertically as an AppBarLayout dependency scrolls.
 * On each dependency change it computes how far the bar has moved off, as a fraction of the bar's
 * height, and may start one of two translation animations. The behavior listens to both animations
 * and tells them apart by duration, 151 ms against 150 ms, to clear the matching in-progress flag.
 * The flags stop a second animation of the same kind from starting while one is still running.
 */
package com.talribex.instaclip.ui.view;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

import app.glide.ScreenUtils;

public class UserFabScrollBehavior extends CoordinatorLayout.Behavior implements Animator.AnimatorListener {

    public boolean hiding = false;

    public boolean showing = false;

    public int showTranslation = ScreenUtils.dpToPx(300);

    public UserFabScrollBehavior(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return isAppBarLayout(dependency);
    }

    public boolean isAppBarLayout(View view) {
        return view instanceof AppBarLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        // Because of this cast, the behavior may only be attached to a UserPostFab.
        return animateFabOnScroll((UserPostFab) child, dependency);
    }

    public boolean animateFabOnScroll(final UserPostFab child, final View dependency) {
        if (!(dependency instanceof AppBarLayout) || !child.changeTranslationEnabled) {
            return true;
        }
        if (dependency.getHeight() > 0) {
            // Since getY() is getTop() plus getTranslationY(), this reduces to minus the top
            // divided by the height: a 200 px bar at top -192 gives 0.96.
            float progress = (dependency.getTranslationY() - dependency.getY())
                    / dependency.getHeight();
            if (child.getTranslationY() == 0.0F) {
                if (progress > 0.95f && !showing) {
                    showing = true;
                    child.animate().translationY(showTranslation).setDuration(151L).setListener(this).start();
                }
            } else {
                // Any non-zero translation takes this branch, and a fraction between 0.8 and 0.95
                // starts nothing in either branch.
                if (progress < 0.8f && !hiding) {
                    hiding = true;
                    child.animate().translationY(-bottomBounds.bottom).setDuration(150L).setListener(this).start();
                }
            }
        }
        return true;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // reset state back based on duration
        if (animation.getDuration() == 151L) {
            this.showing = false;
        } else {
            this.hiding = false;
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // reset state back based on duration
        if (animation.getDuration() == 151L) {
            this.showing = false;
        } else {
            this.hiding = false;
        }
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    public Rect bottomBounds = new Rect();
}

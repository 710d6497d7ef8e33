/*
 * Animator listener that updates the fragment's like icon when the animation starts, so the icon
 * changes while the animation plays. The other animator callbacks keep the adapter's empty bodies.
 */
package app.coroutine;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class MainEnterAnimatorListener extends AnimatorListenerAdapter {

    public final PostFragment fragment;

    public MainEnterAnimatorListener(PostFragment postFragment) {
        this.fragment = postFragment;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        this.fragment.updateLikeIcon();
    }
}

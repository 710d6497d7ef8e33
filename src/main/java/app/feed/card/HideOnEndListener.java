/*
 * Hides the owning holder's header view once an animation finishes; INVISIBLE keeps the header's
 * layout space, unlike GONE.
 */
package app.feed.card;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public final class HideOnEndListener extends AnimatorListenerAdapter {

    public final MediaPostHolder owner;

    @Override
    public void onAnimationEnd(Animator animation) {
        owner.getHeaderView().setVisibility(View.INVISIBLE);
    }

    public HideOnEndListener(MediaPostHolder mediaPostHolder) {
        this.owner = mediaPostHolder;
    }
}

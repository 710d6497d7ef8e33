package app.feed.menu.anim;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;

/**
 * The "pop" of a like or bookmark icon: it shrinks quickly, then springs back past its size and
 * settles. Callers swap the icon from a listener and start the set themselves.
 */
public final class LikeAnimator {
    private LikeAnimator() {
    }

    public static AnimatorSet create(View icon) {
        ObjectAnimator shrinkX = ObjectAnimator.ofFloat(icon, View.SCALE_X, 1.0f, 0.2f);
        ObjectAnimator shrinkY = ObjectAnimator.ofFloat(icon, View.SCALE_Y, 1.0f, 0.2f);
        AnimatorSet shrink = new AnimatorSet();
        shrink.playTogether(shrinkX, shrinkY);
        shrink.setDuration(150L);
        shrink.setInterpolator(new AccelerateInterpolator());

        ObjectAnimator growX = ObjectAnimator.ofFloat(icon, View.SCALE_X, 0.2f, 1.0f);
        ObjectAnimator growY = ObjectAnimator.ofFloat(icon, View.SCALE_Y, 0.2f, 1.0f);
        AnimatorSet grow = new AnimatorSet();
        grow.playTogether(growX, growY);
        grow.setDuration(300L);
        grow.setInterpolator(new OvershootInterpolator(4.0f));

        AnimatorSet set = new AnimatorSet();
        set.playSequentially(shrink, grow);
        return set;
    }
}

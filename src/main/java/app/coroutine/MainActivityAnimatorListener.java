package app.coroutine;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.talribex.instaclip.ui.activity.MainActivity;

public final class MainActivityAnimatorListener extends AnimatorListenerAdapter {

    public final MainActivity activity;

    public MainActivityAnimatorListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        // Sets the animating flag at start. Nothing in this listener clears it.
        MainActivity.setAnimating(this.activity, true);
    }
}

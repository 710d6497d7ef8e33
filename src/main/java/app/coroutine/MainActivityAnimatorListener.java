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
        // Starts the delayed start-up load when the reveal starts. The other callbacks do nothing.
        MainActivity.startLoadingOnUi(this.activity, true);
    }
}

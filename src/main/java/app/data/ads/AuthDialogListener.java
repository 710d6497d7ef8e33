package app.data.ads;

import android.content.Intent;

import app.coroutine.BaseSimpleActivity;

import com.talribex.instaclip.ui.activity.LoginActivity;
import com.talribex.instaclip.ui.activity.RegisterActivity;

/**
 * Dialog listener that opens the login screen on the positive button and the
 * registration screen on the negative one.
 */
public final class AuthDialogListener implements AlertDialogHelper.AlertDialogListener {
    /**
     * Held for the listener's lifetime, and both screens are started from this activity.
     */
    public final BaseSimpleActivity activity;

    public AuthDialogListener(BaseSimpleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNeutral() {}

    @Override
    public void onPositive() {
        // Started with no intent flags, so the current activity stays on the back stack.
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void onNegative() {
        Intent intent = new Intent(activity, RegisterActivity.class);
        activity.startActivity(intent);
    }
}

/*
 * Callback that holds a LoginActivity, receives an integer choice and acts on that activity,
 * always returning Unit. The Integer is unboxed, so a null argument throws NullPointerException.
 */
package app.coroutine;

import com.talribex.instaclip.ui.activity.LoginActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class LoginExitHandler extends Lambda<Unit> implements Function1<Integer, Unit> {

    public final LoginActivity activity;

    public LoginExitHandler(LoginActivity loginActivity) {
        super(1);
        this.activity = loginActivity;
    }

    @Override
    public Unit invoke(Integer obj) {
        // 0 goes on to the Google sign-in. Any other value finishes the login activity.
        if (obj.intValue() == 0) {
            this.activity.startGoogleSignIn();
        } else {
            this.activity.finish();
        }
        return Unit.INSTANCE;
    }
}

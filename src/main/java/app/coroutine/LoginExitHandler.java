package app.coroutine;

import com.talribex.instaclip.ui.activity.LoginActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class LoginExitHandler extends Lambda implements Function1 {

    public final LoginCallback callback;

    public LoginExitHandler(LoginCallback loginCallback) {
        super(1);
        this.callback = loginCallback;
    }

    @Override
    public Object invoke(Object obj) {
        // 0 retries the login. Any other value finishes the login activity.
        if (((Number) obj).intValue() == 0) {
            LoginActivity.retryLogin(this.callback.activity);
        } else {
            this.callback.activity.finish();
        }
        return Unit.INSTANCE;
    }
}

package app.coroutine;

import com.talribex.instaclip.R;
import com.talribex.instaclip.ui.activity.UserSendPostActivity;

import app.glide.ScreenUtils;

import app.ui.text.i;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Same loading options as the login progress, but with the "sending" text: 8 dp converted to
 * pixels and the grey_800 colour.
 */
public final class UserSendPostSendingConfig extends Lambda implements Function1 {

    public final UserSendPostActivity activity;

    public UserSendPostSendingConfig(UserSendPostActivity userSendPostActivity) {
        super(1);
        this.activity = userSendPostActivity;
    }

    @Override
    public Object invoke(Object obj) {
        i loadingOptions = (i) obj;
        loadingOptions.a = this.activity.getString(R.string.sending);
        loadingOptions.b = 1;
        loadingOptions.c = ScreenUtils.dpToPx(8);
        loadingOptions.f = w.i.f.a.b(this.activity.getApplicationContext(), R.color.grey_800);
        return Unit.INSTANCE;
    }
}

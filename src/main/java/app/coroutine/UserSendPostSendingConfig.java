/*
 * Fills the progress-button settings for UserSendPostActivity's sending state: the sending text,
 * gravity 1, an 8 dp text margin converted to pixels, and a grey progress color. It matches
 * LoginProgressConfig except for the text.
 */
package app.coroutine;

import com.talribex.instaclip.R;
import com.talribex.instaclip.ui.activity.UserSendPostActivity;

import app.glide.ScreenUtils;

import androidx.core.content.ContextCompat;

import com.github.razir.progressbutton.ProgressParams;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class UserSendPostSendingConfig extends Lambda<Unit> implements Function1<ProgressParams, Unit> {

    public final UserSendPostActivity activity;

    public UserSendPostSendingConfig(UserSendPostActivity userSendPostActivity) {
        super(1);
        this.activity = userSendPostActivity;
    }

    @Override
    public Unit invoke(ProgressParams obj) {
        ProgressParams loadingOptions = obj;
        // The ProgressParams object is changed in place, and the returned Unit carries no data.
        loadingOptions.setButtonText(this.activity.getString(R.string.sending));
        loadingOptions.setGravity(1);
        loadingOptions.setTextMarginPx(ScreenUtils.dpToPx(8));
        // ContextCompat resolves the color from the application context and also works on API
        // levels where Context has no getColor(int).
        loadingOptions.setProgressColor(ContextCompat.getColor(this.activity.getApplicationContext(), R.color.grey_800));
        return Unit.INSTANCE;
    }
}

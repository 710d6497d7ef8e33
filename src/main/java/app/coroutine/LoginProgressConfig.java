/*
 * Fills the progress-button settings used by LoginActivity: the in-progress text, gravity 1, an 8
 * dp text margin converted to pixels, and a grey progress color. It changes the ProgressParams
 * object it is given and returns Unit, so the caller sees the settings on that same object.
 */
package app.coroutine;

import androidx.core.content.ContextCompat;

import com.talribex.instaclip.R;
import com.talribex.instaclip.ui.activity.LoginActivity;

import app.glide.ScreenUtils;

import com.github.razir.progressbutton.ProgressParams;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class LoginProgressConfig extends Lambda implements Function1 {

    public final LoginActivity activity;

    public LoginProgressConfig(LoginActivity loginActivity) {
        super(1);
        this.activity = loginActivity;
    }

    @Override
    public Object invoke(Object obj) {
        ProgressParams loadingOptions = (ProgressParams) obj;
        loadingOptions.setButtonText(this.activity.getString(R.string.in_progress));
        loadingOptions.setGravity(1);
        loadingOptions.setTextMarginPx(ScreenUtils.dpToPx(8));
        // ContextCompat resolves the color from the application context and also works on API
        // levels where Context has no getColor(int).
        loadingOptions.setProgressColor(ContextCompat.getColor(this.activity.getApplicationContext(), R.color.grey_800));
        return Unit.INSTANCE;
    }
}

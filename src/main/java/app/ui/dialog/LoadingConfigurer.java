/*
 * Kotlin function object that configures a progress button's ProgressParams for
 * ChangePasswordDialog. It sets the R.string.sending label, an 8 dp text margin and the
 * colorPrimary progress color. The dialog must be attached when invoke runs, since both the string
 * and the color come from its context.
 */
package app.ui.dialog;

import androidx.core.content.ContextCompat;

import app.glide.ScreenUtils;

import com.talribex.instaclip.R;

import com.github.razir.progressbutton.ProgressParams;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class LoadingConfigurer extends Lambda<Unit> implements Function1<ProgressParams, Unit> {
    public final ChangePasswordDialog dialog;

    public LoadingConfigurer(ChangePasswordDialog homeDialogFragment) {
        // Arity 1 matches Function1.
        super(1);
        this.dialog = homeDialogFragment;
    }

    @Override
    public Unit invoke(ProgressParams loadingOptions) {
        ProgressParams loadingOptions2 = loadingOptions;
        loadingOptions2.setButtonText(this.dialog.getString(R.string.sending));
        loadingOptions2.setTextMarginPx(ScreenUtils.dpToPx(8));
        loadingOptions2.setProgressColor(ContextCompat.getColor(this.dialog.getContext(), R.color.colorPrimary));
        return Unit.INSTANCE;
    }
}

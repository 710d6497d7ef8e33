/*
 * A Kotlin Function1 that configures a progress button's ProgressParams for sending. It sets the
 * button text to the dialog's sending string, a text margin of 8 dp converted to pixels and the
 * primary colour for the progress indicator, then returns Unit.
 */
package app.ui.dialog;

import app.glide.ScreenUtils;

import com.talribex.instaclip.R;

import com.github.razir.progressbutton.ProgressParams;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import androidx.core.content.ContextCompat;

public final class SendingProgressConfigurer extends Lambda<Unit> implements Function1<ProgressParams, Unit> {

    public final NotificationSettingsDialog fragment;

    public SendingProgressConfigurer(NotificationSettingsDialog dialog, int i) {
        super(1);
        this.fragment = dialog;
    }

    @Override
    public Unit invoke(ProgressParams obj) {
        ProgressParams loadingOptions = (ProgressParams) obj;
        loadingOptions.setButtonText(fragment.getString(R.string.sending));
        loadingOptions.setGravity(1);
        loadingOptions.setTextMarginPx(ScreenUtils.dpToPx(8));
        // getString and getContext need the fragment to be attached when invoke runs.
        loadingOptions.setProgressColor(ContextCompat.getColor(fragment.getContext(), R.color.colorPrimary));
        return Unit.INSTANCE;
    }
}

/*
 * Sets up the loading state of a progress button in EditUserActivity. The lambda receives the
 * ProgressParams and sets the in-progress label, an 8dp text margin converted to pixels, and a
 * grey_800 progress colour.
 */
package app.coroutine;

import androidx.core.content.ContextCompat;

import com.talribex.instaclip.R;
import com.talribex.instaclip.ui.activity.EditUserActivity;

import app.glide.ScreenUtils;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import com.github.razir.progressbutton.ProgressParams;

public final class EditUserInitializer extends Lambda implements Function1 {
    public final EditUserActivity activity;

    public EditUserInitializer(EditUserActivity editUserActivity) {
        // super(1) gives the Kotlin Lambda base class an arity of one argument.
        super(1);
        this.activity = editUserActivity;
    }

    @Override
    public Object invoke(Object obj) {
        ProgressParams loadingOptions = (ProgressParams) obj;
        loadingOptions.setButtonText(this.activity.getString(R.string.in_progress));
        loadingOptions.setTextMarginPx(ScreenUtils.dpToPx(8));
        loadingOptions.setProgressColor(ContextCompat.getColor(this.activity.getApplicationContext(), R.color.grey_800));
        // Function1 must return a value, so Unit.INSTANCE is returned.
        return Unit.INSTANCE;
    }
}

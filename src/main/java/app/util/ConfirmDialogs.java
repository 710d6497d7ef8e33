/*
 * Shows an "are you sure" dialog with yes and cancel options, tinted with the activity's accent
 * color. It runs the caller's callback with Unit only when the first option, yes, is picked.
 */
package app.util;

import com.talribex.instaclip.R;

import app.coroutine.BaseSimpleActivity;
import app.data.ads.ThemeColors;
import app.ui.dialog.OptionsDialog;

public final class ConfirmDialogs {

    // Runs the callback when the first option is chosen
    static final class ConfirmChoice extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
        final kotlin.jvm.functions.Function1<? super kotlin.Unit, kotlin.Unit> callback;

        ConfirmChoice(kotlin.jvm.functions.Function1<? super kotlin.Unit, kotlin.Unit> callback) {
            super(1);
            this.callback = callback;
        }

        @Override
        public Object invoke(Object obj) {
            // The argument is compared with 0, the position of yes in the options array; any other
            // value, such as 1 for cancel, skips the callback.
            if (((Number) obj).intValue() == 0) {
                this.callback.invoke(kotlin.Unit.INSTANCE);
            }
            return kotlin.Unit.INSTANCE;
        }
    }

    public static final void showConfirm(BaseSimpleActivity baseSimpleActivity, kotlin.jvm.functions.Function1<? super kotlin.Unit, kotlin.Unit> callback) {
        new OptionsDialog(baseSimpleActivity, baseSimpleActivity.getString(R.string.are_you_sure), (String) null, new String[]{baseSimpleActivity.getString(R.string.yes), baseSimpleActivity.getString(R.string.cancel)}, new ConfirmChoice(callback), true, new int[]{ThemeColors.getAccentColor(baseSimpleActivity)}).show();
    }
}

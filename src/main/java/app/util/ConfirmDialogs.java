package app.util;

import com.talribex.instaclip.R;

import app.coroutine.BaseSimpleActivity;
import app.data.ads.ThemeColors;
import app.ui.dialog.OptionsDialog;

public final class ConfirmDialogs {

    // Runs the callback when the first option is chosen
    static final class ConfirmChoice extends e0.p.b.f implements e0.p.a.l {
        final e0.p.a.l<? super e0.l, e0.l> callback;

        ConfirmChoice(e0.p.a.l<? super e0.l, e0.l> callback) {
            super(1);
            this.callback = callback;
        }

        @Override
        public Object e(Object obj) {
            // Index 0 is the yes option; choosing cancel, index 1, skips the callback.
            if (((Number) obj).intValue() == 0) {
                this.callback.e(e0.l.a);
            }
            return e0.l.a;
        }
    }

    /**
     * Asks "are you sure" with yes and cancel, tinted with the accent color; the callback runs
     * only on yes.
     */
    public static final void showConfirm(BaseSimpleActivity baseSimpleActivity, e0.p.a.l<? super e0.l, e0.l> callback) {
        new OptionsDialog(baseSimpleActivity, baseSimpleActivity.getString(R.string.are_you_sure), (String) null, new String[]{baseSimpleActivity.getString(R.string.yes), baseSimpleActivity.getString(R.string.cancel)}, new ConfirmChoice(callback), false, new int[]{ThemeColors.getAccentColor(baseSimpleActivity)}, 32).show();
    }
}

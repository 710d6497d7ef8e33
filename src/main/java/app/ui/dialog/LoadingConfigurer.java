package app.ui.dialog;

import androidx.core.content.ContextCompat;

import app.glide.ScreenUtils;

import com.talribex.instaclip.R;

import e0.p.a.l;

/**
 * Fills the given options with the R.string.sending label, 8 dp converted to pixels, and
 * colorPrimary, then returns the unit value.
 */
public final class LoadingConfigurer extends e0.p.b.f implements l<e.j.c.a.i, e0.l> {
    public final dialog_change_pass1 dialog;

    public LoadingConfigurer(dialog_change_pass1 homeDialogFragment) {
        super(1);
        this.dialog = homeDialogFragment;
    }

    @Override
    public e0.l e(e.j.c.a.i loadingOptions) {
        e.j.c.a.i loadingOptions2 = loadingOptions;
        loadingOptions2.a = this.dialog.B(R.string.sending);
        loadingOptions2.c = ScreenUtils.dpToPx(8);
        loadingOptions2.f = ContextCompat.getColor(this.dialog.m(), R.color.colorPrimary);
        return e0.l.a;
    }
}

package app.coroutine;

import com.talribex.instaclip.R;
import com.talribex.instaclip.ui.activity.EditUserActivity;

import app.glide.ScreenUtils;
import app.ui.text.i;

/**
 * Fills in the loading indicator options passed to it, in place: in-progress text, 8dp converted
 * to pixels, and the grey_800 colour.
 */
public final class EditUserInitializer extends e0.p.b.f implements e0.p.a.l {
    public final EditUserActivity activity;

    public EditUserInitializer(EditUserActivity editUserActivity) {
        super(1);
        this.activity = editUserActivity;
    }

    @Override
    public Object e(Object obj) {
        i loadingOptions = (i) obj;
        loadingOptions.a = this.activity.getString(R.string.in_progress);
        loadingOptions.c = ScreenUtils.dpToPx(8);
        loadingOptions.f = w.i.f.a.b(this.activity.getApplicationContext(), R.color.grey_800);
        return e0.l.a;
    }
}

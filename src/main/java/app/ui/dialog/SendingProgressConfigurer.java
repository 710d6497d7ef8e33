package app.ui.dialog;

import app.glide.ScreenUtils;

import com.talribex.instaclip.R;

import e0.p.a.l;

public final class SendingProgressConfigurer extends e0.p.b.f implements l {

    public final NotificationSettingsDialog fragment;

    public SendingProgressConfigurer(NotificationSettingsDialog dialog, int i) {
        super(1);
        this.fragment = dialog;
    }

    @Override
    public Object e(Object obj) {
        e.j.c.a.i loadingOptions = (e.j.c.a.i) obj;
        loadingOptions.a = fragment.B(R.string.sending);
        loadingOptions.b = 1;
        loadingOptions.c = ScreenUtils.dpToPx(8);
        loadingOptions.f = w.i.f.a.b(fragment.m(), R.color.colorPrimary);
        return e0.l.a;
    }
}

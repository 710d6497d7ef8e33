package app.coroutine;

import android.graphics.drawable.Drawable;

import e.d.a.t.j.i;

public final class ImageAspectRatioListener implements e.d.a.t.e_2 {

    public final PostFragment fragment;

    public ImageAspectRatioListener(PostFragment postFragment) {
        this.fragment = postFragment;
    }

    @Override
    public boolean d(e.d.a.p.u.r exception, Object obj, i target, boolean z) {
        return false;
    }

    @Override
    public boolean f(Object obj, Object obj2, i target, e.d.a.p.a dataSource, boolean z) {
        Drawable drawable = (Drawable) obj;
        // A null drawable or zero height is skipped, which avoids dividing by zero. A 1080 by 720
        // image gives a ratio of 1.5.
        if (!(drawable == null || drawable.getIntrinsicHeight() <= 0)) {
            this.fragment.imageFrame.setAspectRatio(((float) drawable.getIntrinsicWidth()) / ((float) drawable.getIntrinsicHeight()));
        }
        return false;
    }
}

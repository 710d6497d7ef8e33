package app.coroutine;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.talribex.instaclip.ui.activity.MemeActivity;
import com.talribex.instaclip.ui.view.MemeImageView;

import e.d.a.t.j.i;

/**
 * Image load listener for the meme. On success it loads into the container and sets the drawable
 * on mainImageView. On failure the activity finishes.
 */
public final class MemeImageLoadListener implements e.d.a.t.e_2 {
    public final MemeActivity activity;
    public final Object target;
    public final View container;
    public final MemeImageView imageView;

    public MemeImageLoadListener(MemeActivity memeActivity, Object obj, View view, MemeImageView memeImageView) {
        this.activity = memeActivity;
        this.target = obj;
        this.container = view;
        this.imageView = memeImageView;
    }

    @Override
    public boolean f(Object obj, Object obj2, i imageTarget, e.d.a.p.a dataSource, boolean z) {
        Drawable drawable = (Drawable) obj;
        MemeActivity.loadImageInto(this.activity, this.target, this.container, this.imageView);
        this.activity.mainImageView.setImageDrawable(drawable);
        // Both callbacks return true, marking the result as handled by this listener.
        return true;
    }

    @Override
    public boolean d(e.d.a.p.u.r loadException, Object obj, i imageTarget, boolean z) {
        this.activity.finish();
        return true;
    }
}

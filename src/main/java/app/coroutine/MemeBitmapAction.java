package app.coroutine;

import android.graphics.Bitmap;

import com.talribex.instaclip.ui.activity.MemeActivity;

/**
 * Runs the meme bitmap layout later, once the image view has been laid out.
 */
public final class MemeBitmapAction extends e0.p.b.f implements e0.p.a.l {
    public final MemeTargetCallback holder;
    public final Bitmap bitmap;

    public MemeBitmapAction(MemeTargetCallback holder, Bitmap bitmap) {
        super(1);
        this.holder = holder;
        this.bitmap = bitmap;
    }

    @Override
    public Object e(Object it) {
        MemeActivity.applyBitmapLayout(holder.activity, holder.container, holder.imageView, bitmap);
        return e0.l.a;
    }

}

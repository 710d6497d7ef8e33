/*
 * Deferred step that carries a loaded bitmap and its MemeTargetCallback until layout has run, then
 * applies the bitmap through the target's activity.
 */
package app.coroutine;

import android.graphics.Bitmap;

import com.talribex.instaclip.ui.activity.MemeActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class MemeBitmapAction extends Lambda implements Function1 {
    public final MemeTargetCallback holder;
    public final Bitmap bitmap;

    public MemeBitmapAction(MemeTargetCallback holder, Bitmap bitmap) {
        super(1);
        this.holder = holder;
        this.bitmap = bitmap;
    }

    @Override
    public Object invoke(Object it) {
        // The invoke argument is ignored; container and image view come from holder.
        holder.activity.applyBitmapLayout(holder.container, holder.imageView, bitmap);
        return Unit.INSTANCE;
    }

}

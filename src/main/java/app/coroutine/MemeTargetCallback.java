/*
 * Receives a bitmap from Glide as a CustomTarget and passes it to MemeActivity.applyBitmapLayout
 * with the stored container and image view, either at once or, through MemeBitmapAction, after the
 * image view's next global layout.
 */
package app.coroutine;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import app.util.LayoutUtil;
import com.talribex.instaclip.ui.activity.MemeActivity;
import com.talribex.instaclip.ui.view.MemeImageView;

public final class MemeTargetCallback extends CustomTarget<Bitmap> {
    public final MemeActivity activity;
    public final View container;
    public final MemeImageView imageView;

    public MemeTargetCallback(MemeActivity activity, MemeImageView imageView, View container) {
        this.activity = activity;
        this.container = container;
        this.imageView = imageView;
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
    }

    @Override
    public void onResourceReady(Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
        // the view may not be laid out yet; wait for its first layout pass in that case
        if (imageView.getHeight() > 50) {
            activity.applyBitmapLayout(container, imageView, (Bitmap) resource);
        } else {
            LayoutUtil.onceOnGlobalLayout(imageView, new MemeBitmapAction(this, (Bitmap) resource));
        }
    }

}

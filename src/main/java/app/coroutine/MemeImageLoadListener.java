/*
 * Glide listener for the meme screen's image. On success, MemeActivity lays out its bitmap using
 * the stored target, container and image view, and then the drawable is put into the main image
 * view. On failure, the activity is closed.
 */
package app.coroutine;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.talribex.instaclip.ui.activity.MemeActivity;
import com.talribex.instaclip.ui.view.MemeImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public final class MemeImageLoadListener implements RequestListener<Drawable> {
    public final MemeActivity activity;
    /**
     * Passed unchanged to loadLayoutBitmap together with the container and the view.
     */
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
    public boolean onResourceReady(Drawable obj, Object obj2, Target<Drawable> imageTarget, DataSource dataSource, boolean z) {
        Drawable drawable = obj;
        this.activity.loadLayoutBitmap(this.target, this.container, this.imageView);
        this.activity.getMainImageView().setImageDrawable(drawable);
        // Returning true tells Glide the result is handled, so Glide does not set the drawable on
        // its own target.
        return true;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException loadException, Object obj, Target<Drawable> imageTarget, boolean z) {
        this.activity.finish();
        // Returning true here keeps Glide from applying its own error handling to the target.
        return true;
    }
}

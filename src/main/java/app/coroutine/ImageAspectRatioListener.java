/*
 * Glide listener that, once a drawable is ready, sets the fragment's image frame to the drawable's
 * width-to-height ratio. Both callbacks return false, so Glide still puts the drawable into its
 * target itself, and a failed load leaves the frame as it is.
 */
package app.coroutine;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public final class ImageAspectRatioListener implements RequestListener<Drawable> {

    public final PostFragment fragment;

    public ImageAspectRatioListener(PostFragment postFragment) {
        this.fragment = postFragment;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException exception, Object obj, Target<Drawable> target, boolean z) {
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable drawable, Object obj2, Target<Drawable> target, DataSource dataSource, boolean z) {
        // A missing drawable, or a height of zero or below such as -1 for drawables without a
        // fixed size, keeps the old ratio. A 1080x720 image gives 1.5.
        if (!(drawable == null || drawable.getIntrinsicHeight() <= 0)) {
            this.fragment.imageFrame.setAspectRatio(((float) drawable.getIntrinsicWidth()) / ((float) drawable.getIntrinsicHeight()));
        }
        return false;
    }
}

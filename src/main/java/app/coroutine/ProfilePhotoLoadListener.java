/*
 * Glide request listener for the profile photo in UserActivity. When the image is ready, on API 21
 * and later it first schedules the postponed transition on the profile photo view. In every case
 * it then calls onProfilePhotoLoaded. A failed load is left to Glide.
 */
package app.coroutine;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.ImageView;

import com.talribex.instaclip.ui.activity.UserActivity;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import app.glide.ViewIds;

public final class ProfilePhotoLoadListener implements RequestListener<Drawable> {
    public final UserActivity activity;

    public ProfilePhotoLoadListener(UserActivity userActivity) {
        this.activity = userActivity;
    }

    @Override
    public boolean onLoadFailed(GlideException exception, Object obj, Target<Drawable> target, boolean z2) {
        // Returning false lets Glide carry on with its normal failure handling, such as showing an
        // error placeholder.
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable drawable, Object obj, Target<Drawable> target, DataSource dataSource, boolean z2) {
        if (Build.VERSION.SDK_INT >= 21) {
            UserActivity activity = this.activity;
            activity.scheduleStartPostponedTransition((ImageView) activity.findViewById(ViewIds.ivUserProfilePhoto));
        }
        this.activity.onProfilePhotoLoaded();
        // Returning false lets Glide still put the drawable on its target.
        return false;
    }
}

/*
 * Glide listener that ends SendInstagramActivity once an image load finishes. A failure or null
 * bitmap sets result 0 (RESULT_CANCELED) and shows an unsuccessful toast. A bitmap is saved as
 * temp/CNST_0.jpg in the cache directory, and saveBitmap's return value goes back as the AC extra
 * with result -1 (RESULT_OK). Each path closes the loading dialogs and finishes the activity.
 */
package app.coroutine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.talribex.instaclip.R;
import com.talribex.instaclip.ui.activity.SendInstagramActivity;

import app.data.ads.UiHelper;
import app.util.ImageUtils;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;

public final class SendInstagramImageListener implements RequestListener<Bitmap> {
    public final SendInstagramActivity activity;

    public SendInstagramImageListener(SendInstagramActivity sendInstagramActivity) {
        this.activity = sendInstagramActivity;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException loadException, Object obj, Target<Bitmap> imageTarget, boolean z) {
        this.activity.setResult(0);
        this.activity.dismissLoadingDialogs();
        UiHelper.showToast$default(this.activity.getApplicationContext(), this.activity.getString(R.string.unsuccessful), true, true, false, 16);
        this.activity.finish();
        // Returning true keeps Glide from applying its own error handling to the target.
        return true;
    }

    @Override
    public boolean onResourceReady(Bitmap obj, Object obj2, Target<Bitmap> imageTarget, DataSource dataSource, boolean z) {
        String str;
        Bitmap bitmap = obj;
        // This branch sets the canceled result without an intent, so no AC extra is returned.
        if (bitmap == null) {
            this.activity.setResult(0);
            UiHelper.showToast$default(this.activity.getApplicationContext(), this.activity.getString(R.string.unsuccessful), true, true, false, 16);
        } else {
            Context applicationContext = this.activity.getApplicationContext();
            File file = new File(applicationContext.getCacheDir(), "temp");
            // The folder is created only when missing. If it cannot be created, str stays null,
            // and the result is still RESULT_OK with a null AC extra.
            if (file.exists() || file.mkdir()) {
                String absolutePath = file.getAbsolutePath();
                // The file name is fixed, so each save replaces the previous image.
                str = ImageUtils.saveBitmap(new File(absolutePath, "CNST_0.jpg"), bitmap);
            } else {
                str = null;
            }
            Intent intent = new Intent();
            intent.putExtra("AC", str);
            this.activity.setResult(-1, intent);
        }
        // Loading dialogs close on both branches, before the activity finishes.
        this.activity.dismissLoadingDialogs();
        this.activity.finish();
        return true;
    }
}

package app.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;

import app.util.ImageUtils.SaveCallback;


public final class ImageSaveListener implements RequestListener<File> {
    public final SaveCallback callback;
    public final File file;
    public final Activity activity;
    public final boolean forceMediaScan;

    public ImageSaveListener(SaveCallback saveCallback, File file2, Activity activity, boolean z) {
        this.callback = saveCallback;
        this.file = file2;
        this.activity = activity;
        this.forceMediaScan = z;
    }

    @Override
    public boolean onLoadFailed(GlideException loadException, Object model, Target<File> target, boolean z) {
        this.callback.onError();
        return true;
    }

    @Override
    public boolean onResourceReady(File obj, Object model, Target<File> target, DataSource dataSource, boolean z) {
        // A null bitmap and a failed save both end in onError.
        // The caller loads asFile(), so the downloaded file is decoded before it is saved.
        Bitmap bitmap = BitmapFactory.decodeFile(obj.getPath());
        if (bitmap != null) {
            String saveBitmap = ImageUtils.saveBitmap(this.file, bitmap);
            if (saveBitmap != null) {
                this.callback.onSuccess(saveBitmap);
                // onSuccess runs before the saved path and forceMediaScan go to scanFile.
                AppUtils.scanFile(this.activity, saveBitmap, this.forceMediaScan);
                return true;
            }
        }
        this.callback.onError();
        return true;
    }
}

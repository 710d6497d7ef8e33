package app.util;

import android.app.Activity;
import android.graphics.Bitmap;

import java.io.File;

import app.util.ImageUtils.SaveCallback;

import w.z.y_2;

public final class ImageSaveListener implements e.d.a.t.e_2 {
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
    public boolean d(e.d.a.p.u.r loadException, Object model, e.d.a.t.j.i target, boolean z) {
        this.callback.onError();
        return true;
    }

    @Override
    public boolean f(Object obj, Object model, e.d.a.t.j.i target, e.d.a.p.a dataSource, boolean z) {
        // A null bitmap and a failed save both end in onError.
        Bitmap bitmap = (Bitmap) obj;
        if (bitmap != null) {
            String saveBitmap = ImageUtils.saveBitmap(this.file, bitmap);
            if (saveBitmap != null) {
                this.callback.onSuccess(saveBitmap);
                // onSuccess runs before the saved path and forceMediaScan go to y_2.f.
                y_2.f(this.activity, saveBitmap, this.forceMediaScan);
                return true;
            }
        }
        this.callback.onError();
        return true;
    }
}

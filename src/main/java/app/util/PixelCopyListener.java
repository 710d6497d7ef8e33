/*
 * Delivers a PixelCopy result: when the copy finishes with SUCCESS the callback receives the
 * filled bitmap, and any other result ends without a call.
 */
package app.util;

import android.graphics.Bitmap;
import android.view.PixelCopy;
import android.view.View;

public final class PixelCopyListener implements PixelCopy.OnPixelCopyFinishedListener {
    public final Bitmap bitmap;
    public final kotlin.jvm.functions.Function1 callback;
    public final View view;

    public PixelCopyListener(Bitmap bitmap2, View view2, kotlin.jvm.functions.Function1 callback) {
        this.bitmap = bitmap2;
        this.view = view2;
        this.callback = callback;
    }

    @Override
    public final void onPixelCopyFinished(int i) {
        // This runs on the handler's thread that was passed with the PixelCopy request.
        if (i == PixelCopy.SUCCESS) {
            this.callback.invoke(this.bitmap);
        }
    }
}

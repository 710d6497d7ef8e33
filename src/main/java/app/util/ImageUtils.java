/*
 * Image helpers: a black-or-white contrast pick for a color, rendering a measured view into a JPEG
 * file, and writing a bitmap as JPEG at quality 100. captureView rethrows any failure unchecked,
 * while saveBitmap reports failure as null.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

public final class ImageUtils {

    public interface SaveCallback {
        void onError();

        void onSuccess(String str);
    }

    // Black text on light colors, white on dark ones
    public static final int getContrastColor(int i) {
        // Threshold 550 on the summed channels: yellow (255, 255, 0) sums to 510 and gets white,
        // while (200, 200, 200) sums to 600 and gets black.
        return Color.red(i) + Color.blue(i) + Color.green(i) > 550 ? Color.BLACK : Color.WHITE;
    }

    public static final File captureView(View view, File file) {
        try {
            // The view must already be measured, because a zero measured width or height makes
            // createBitmap throw. RGB_565 has no alpha, so transparent areas come out black unless
            // the background covers them.
            Bitmap createBitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.RGB_565);
            Drawable background = view.getBackground();
            Canvas canvas = new Canvas(createBitmap);
            if (background != null) {
                background.draw(canvas);
            }
            view.draw(canvas);
            FileOutputStream stream = new FileOutputStream(file);
            createBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            stream.close();
            return file;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Returns the absolute path, or null when writing fails; exceptions are logged.
     */
    public static final String saveBitmap(File file, Bitmap bitmap) {
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.close();
            return written ? file.getAbsolutePath() : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

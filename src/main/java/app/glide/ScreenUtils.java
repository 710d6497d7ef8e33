/*
 * Static helpers that convert dp to pixels and cache the screen width and status bar height in
 * static fields shared by all callers. Until init runs, scale stays at 1, so dpToPx returns dp
 * unchanged.
 */
package app.glide;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * Ekran ölçülerini döndüren ve önbelleğe alan yardımcı sınıf.
 */
public class ScreenUtils {
    public static float scale = 1.0f;
    public static int statusBarHeight;
    public static int screenWidth;

    public static int dpToPx(int dp) {
        // The cast truncates toward zero; for example, 3 dp at scale 2.75 gives 8.25, returned as
        // 8.
        return (int) (((float) dp) * scale);
    }

    public static int getScreenWidth(Context mContext) {
        // The width is cached after the first read. A 0 result, when there is no WindowManager, is
        // not cached, so later calls retry.
        if (screenWidth > 0) {
            return screenWidth;
        }
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return 0;
        }
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;
        return size.x;
    }

    public static int getStatusBarHeight(Activity activity) {
        // Values of 0 or 1 count as unset, so the measurement repeats until frame.top exceeds 1.
        if (statusBarHeight <= 1) {
            Rect frame = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            statusBarHeight = frame.top;
        }
        return statusBarHeight;
    }

    /**
     * Ölçeği sistemin ekran yoğunluğundan günceller.
     */
    public static void init() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        scale = metrics.density;
    }
}

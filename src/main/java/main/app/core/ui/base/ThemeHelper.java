package main.app.core.ui.base;

import android.app.Activity;
import android.os.Build;

import androidx.core.content.ContextCompat;

public final class ThemeHelper {

    private ThemeHelper() {
    }

    /**
     * Paints the status bar with a color resource. The window's status bar color can only be set
     * from API 23 on here (light status bar icons need it), so older releases keep the theme's.
     */
    public static void setStatusBarColor2(Activity activity, int colorRes) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorRes));
        }
    }
}

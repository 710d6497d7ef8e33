/*
 * Hides the soft keyboard for an activity's focused view, and does nothing if the input method
 * service is unavailable.
 */
package app.util;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class KeyboardUtil {

    public static final void hideKeyboard(Activity activity) {
        Object service = activity.getSystemService("input_method");
        if (!(service instanceof InputMethodManager)) {
            service = null;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) service;
        View view = activity.getCurrentFocus();
        // A fresh View is not attached to a window, so its window token is null when nothing has
        // focus.
        if (view == null) view = new View(activity);
        try {
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception ignored) {
        }
    }
}

/*
 * Builds styled custom toasts, checks network connectivity and creates bottom-sheet dialog
 * builders themed from App settings. Every toast overload and mask-based entry point ends in the
 * five-argument showToast, which builds a rounded layout holding one text view. The three flags
 * work separately: isSuccess picks the display length, while duration and highlight pick the icon
 * and the background colour.
 */
package app.data.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.cocosw.bottomsheet.BottomSheet;

import app.glide.ScreenUtils;

import com.talribex.instaclip.App;
import com.talribex.instaclip.R;
import com.talribex.instaclip.ui.view.RoundLinearLayout;

public final class UiHelper {

    public static final void showToast(Context context, final String msg, boolean isSuccess, boolean duration, boolean highlight) {
        Toast toast = new Toast(context);
        RoundLinearLayout layout = new RoundLinearLayout(context);
        layout.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
        AppCompatTextView textView = new AppCompatTextView(context, null);
        textView.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
        if (Build.VERSION.SDK_INT >= 21) {
            // Elevation is set only on API 21 and above, where View.setElevation exists.
            textView.setElevation(ScreenUtils.dpToPx(5));
        }

        textView.setTypeface(FontUtils.loadFont(context, 0));
        textView.setTextColor(ContextCompat.getColor(context, R.color.white_dark));
        textView.setText(msg);
        int padding = ScreenUtils.dpToPx(8);
        // The horizontal padding is twice the vertical, i.e. 16 dp left and right against 8 dp top
        // and bottom.
        textView.setPadding(padding * 2, padding, padding * 2, padding);
        textView.setMinWidth(ScreenUtils.dpToPx(100));
        // Gravity 1 is Gravity.CENTER_HORIZONTAL, and text size unit 2 is
        // TypedValue.COMPLEX_UNIT_SP, so 15 follows the user's font scale.
        textView.setGravity(1);
        textView.setTextSize(2, 15f);
        if (Build.VERSION.SDK_INT >= 17 && (duration || highlight)) {
            // The error icon wins when duration is true; the success icon appears only when
            // highlight alone is set.
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, duration ? R.drawable.ic_toast_error : R.drawable.ic_toast_success, 0);
        }
        // Highlight takes priority over duration for the background, and grey is used when neither
        // is set.
        layout.setColorRes(highlight ? R.color.colorPrimaryDark : duration ? R.color.md_red_400 : R.color.grey_900);
        layout.addView(textView);
        // isSuccess true gives 0 (Toast.LENGTH_SHORT), and false gives 1 (Toast.LENGTH_LONG).
        toast.setDuration(!isSuccess ? 1 : 0);
        // 81 is Gravity.BOTTOM (80) combined with CENTER_HORIZONTAL (1), which places the toast at
        // the bottom centre, raised by 60 dp.
        toast.setGravity(81, 0, ScreenUtils.dpToPx(60));
        toast.setView(layout);
        toast.show();
    }

    public static final boolean isNetworkConnected(Context context) {
        boolean connected;
        // "connectivity" is the value of Context.CONNECTIVITY_SERVICE; a missing or unexpected
        // service gives false rather than an exception.
        Object systemService = context.getSystemService("connectivity");
        if (!(systemService instanceof ConnectivityManager)) {
            systemService = null;
        }
        ConnectivityManager manager = (ConnectivityManager) systemService;
        if (manager == null) {
            return false;
        }
        NetworkInfo activeNetworkInfo = manager.getActiveNetworkInfo();

        // An active network that is still connecting counts as disconnected.
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            connected = true;
        } else {
            connected = false;
        }
        return connected;
    }

    public static final BottomSheet.Builder createDialog(Context context) {
        // The theme is read at each call, so a change to darkTheme affects only dialogs built
        // afterwards.
        int style = App.instance.darkTheme ? R.style.BottomSheet_StyleDialog_Dark : R.style.BottomSheet_StyleDialog;
        return new BottomSheet.Builder(context, style);
    }

  // bits 4, 8 and 16 of the mask select the default for the matching flag
  public static void showToast$default(Context context, String str, boolean isSuccess, boolean duration, boolean highlight, int mask) {
    boolean shortDuration = isSuccess;
    // For example, mask 24 (8 | 16) forces duration and highlight to false and keeps the given
    // isSuccess.
    if ((mask & 4) != 0) {
        shortDuration = true;
    }
    if ((mask & 8) != 0) {
        duration = false;
    }
    if ((mask & 16) != 0) {
        highlight = false;
    }
    showToast(context, str, shortDuration, duration, highlight);
  }

  // The Kotlin callers leave out the flags that have defaults (highlight false; isSuccess true).
  public static void showToast(Context context, String str) {
    // Gives a short grey toast with no icon.
    showToast(context, str, true, false, false);
  }

  public static void showToast(Context context, String str, boolean isSuccess, boolean duration) {
    showToast(context, str, isSuccess, duration, false);
  }

  public static void show(Context context, String str, boolean isSuccess, boolean duration) {
    showToast(context, str, isSuccess, duration, false);
  }

  // Java callers that pass the default mask under the plain name
  public static void showToast(Context context, String str, boolean isSuccess, boolean duration, boolean highlight, int mask) {
    showToast$default(context, str, isSuccess, duration, highlight, mask);
  }

  public static void showMessage(Context context, String str, boolean isSuccess, boolean duration, boolean highlight, int mask) {
    showToast$default(context, str, isSuccess, duration, highlight, mask);
  }

  public static final boolean isOnline(Context context) {
    return isNetworkConnected(context);
  }

  // Ripple colours need API 21
  public static final boolean supportsRipple() {
    // Simply delegates, so it returns true on API 21 and above.
    return isLollipopOrLater();
  }

  public static final boolean isLollipopOrLater() {
        if (Build.VERSION.SDK_INT >= 21) {
            return true;
        }
        return false;
    }
}

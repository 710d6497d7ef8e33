/*
 * Handles window insets for the intro screen by giving the activity's footer a bottom margin equal
 * to the bottom system window inset. The insets are returned unconsumed, so other views still
 * receive them.
 */
package app.coroutine;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.talribex.instaclip.ui.activity.IntroActivity;

public class IntroInsetsListener implements OnApplyWindowInsetsListener {
    public final IntroActivity activity;

    public IntroInsetsListener(IntroActivity introActivity) {
        this.activity = introActivity;
    }

    // Keeps the footer above the bottom system inset.
    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        // The cast assumes the footer's parent gives it MarginLayoutParams; any other kind throws
        // ClassCastException. setMargins then resets the left, top and right margins to zero.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) activity.footer.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, insets.getSystemWindowInsetBottom());
        activity.footer.setLayoutParams(layoutParams);
        return insets;
    }
}

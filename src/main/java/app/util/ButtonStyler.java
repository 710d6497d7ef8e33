/*
 * Styles MaterialButton instances in code: styleButton sets gravity, padding, margins, corner
 * radius, stroke and text size, and the two style methods call it before setting background tint,
 * text color and a white ripple. makeRoundedMaterialButton and styleMaterialButton only delegate,
 * and applyRipple sets a ripple from a color resource. All sizes go through ScreenUtils.dpToPx.
 */
package app.util;

import android.content.res.ColorStateList;
import android.os.Build;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.talribex.instaclip.R;
import com.google.android.material.button.MaterialButton;

import app.glide.ScreenUtils;

public final class ButtonStyler {
    /**
     * z adds 10dp horizontal and 6dp vertical padding; z2 sets side margins, 6dp when z3 is true
     * and 3dp otherwise; z3 also adds a 1dp stroke and picks 15sp text instead of 13sp.
     */
    public static final void styleButton(MaterialButton materialButton, boolean z, boolean z2, boolean z3) {
        // 17 is Gravity.CENTER.
        materialButton.setGravity(17);
        int dpToPx = ScreenUtils.dpToPx(6);
        int dpToPx2 = ScreenUtils.dpToPx(10);
        if (z) {
            materialButton.setPadding(dpToPx2, dpToPx, dpToPx2, dpToPx);
        }
        if (z2) {
            ViewGroup.LayoutParams layoutParams = materialButton.getLayoutParams();
            // Margins need MarginLayoutParams; with any other params, or none attached yet, the
            // margin step is skipped.
            if (!(layoutParams instanceof ViewGroup.MarginLayoutParams)) {
                layoutParams = null;
            }
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
            if (marginLayoutParams != null) {
                int dpToPx3 = z3 ? dpToPx : ScreenUtils.dpToPx(3);
                marginLayoutParams.setMargins(dpToPx3, 0, dpToPx3, 0);
            }
        }
        // A zero minimum height lets content and padding alone set the button's height.
        materialButton.setMinHeight(0);
        materialButton.setCornerRadius(ScreenUtils.dpToPx(5));
        float f = 15.0f;
        if (z3) {
            materialButton.setStrokeWidth(ScreenUtils.dpToPx(1));
            materialButton.setStrokeColor(ColorStateList.valueOf(ContextCompat.getColor(materialButton.getContext(), R.color.transparent_4)));
        } else {
            f = 13.0f;
        }
        // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the size follows the user's font scale.
        materialButton.setTextSize(2, f);
    }

    public static final void applyPrimaryStyle(MaterialButton materialButton) {
        styleButton(materialButton, true, true, true);
        materialButton.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(materialButton.getContext(), R.color.colorPrimary)));
        materialButton.setTextColor(ContextCompat.getColor(materialButton.getContext(), R.color.grey_750));
        // The ripple is only set on API 21 and up; -1 is opaque white.
        if (Build.VERSION.SDK_INT >= 21) {
            materialButton.setRippleColor(ColorStateList.valueOf(-1));
        }
    }

    public static final void applyDangerStyle(MaterialButton materialButton, boolean z) {
        styleButton(materialButton, z, true, true);
        materialButton.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(materialButton.getContext(), R.color.md_red_500)));
        // -1 is opaque white, for text on the red background.
        materialButton.setTextColor(-1);
        if (Build.VERSION.SDK_INT >= 21) {
            materialButton.setRippleColor(ColorStateList.valueOf(-1));
        }
    }

    // The login screen's names: the rounded primary button and the red (Google) button.
    public static final void makeRoundedMaterialButton(MaterialButton materialButton) {
        applyPrimaryStyle(materialButton);
    }

    public static final void styleMaterialButton(MaterialButton materialButton, boolean z) {
        applyDangerStyle(materialButton, z);
    }

    /**
     * i is a color resource id, resolved against the button's context.
     */
    public static final void applyRipple(MaterialButton materialButton, int i) {
        if (Build.VERSION.SDK_INT >= 21) {
            materialButton.setRippleColor(ColorStateList.valueOf(ContextCompat.getColor(materialButton.getContext(), i)));
        }
    }
}

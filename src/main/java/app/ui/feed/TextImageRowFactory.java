/*
 * Builds a RelativeLayout row holding a single-line text and, depending on the options, a 26dp
 * image beside it, a small red dot and a 32dp settings icon. Eight booleans choose layout, colour
 * and font, and a flags mask can reset each to a default. The text and the red dot start GONE, so
 * the caller has to make them visible; the text and image carry the ids R.id.textView and
 * R.id.imageView.
 */
package app.ui.feed;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.talribex.instaclip.App;
import com.talribex.instaclip.R;

import app.glide.ScreenUtils;
import app.data.ads.FontUtils;
import app.data.ads.ThemeColors;
import androidx.core.content.ContextCompat;

public final class TextImageRowFactory {

    // Each set bit of flags replaces the matching argument with its default value.
    public static ViewGroup createTextImageRow(
            Context context,
            boolean withRedDot,
            boolean fillWidth,
            boolean alignToEnd,
            boolean centerInParent,
            boolean wrapContent,
            boolean useGreyColor,
            boolean textOnLeft,
            boolean useMediumFont,
            int flags
    ) {
        // Bits 0x2 to 0x100 map in order to the eight booleans. The defaults are: red dot off,
        // fill width off, align end on, centring off, wrap off, grey text on, text on left off and
        // medium font off. Example: flags 0x48 forces alignToEnd and useGreyColor to true.
        boolean hasRedDot = (flags & 2) == 0 ? withRedDot : false;
        boolean fillParentWidth = (flags & 4) == 0 ? fillWidth : false;
        boolean useAntiEnd = (flags & 8) == 0 ? alignToEnd : true;
        boolean centerChild = (flags & 0x10) == 0 ? centerInParent : false;
        boolean wrapParentWidth = (flags & 0x20) == 0 ? wrapContent : false;
        boolean greyText = (flags & 0x40) == 0 ? useGreyColor : true;
        boolean switchSides = (flags & 0x80) == 0 ? textOnLeft : false;
        boolean bigFont = (flags & 0x100) == 0 ? useMediumFont : false;

        ImageView redDotView;
        ImageView redDotImage;
        int margin = ScreenUtils.dpToPx(2);

        RelativeLayout layout = new RelativeLayout(context);
        // wrapParentWidth true gives a MATCH_PARENT width and false gives WRAP_CONTENT; the height
        // always fills the parent.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                wrapParentWidth ? RelativeLayout.LayoutParams.MATCH_PARENT : RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(layoutParams);

        TextView textView2 = new TextView(context);
        textView2.setSingleLine();
        textView2.setTypeface(FontUtils.loadFont(context, bigFont ? 2 : 0));
        // Grey rows use grey_800; the others use the theme's secondary colour.
        textView2.setTextColor(greyText ? ContextCompat.getColor(context, R.color.grey_800)
                : ThemeColors.getSecondaryColor(context));
        textView2.setId(R.id.textView);
        textView2.setVisibility(View.GONE);
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
                fillParentWidth ? RelativeLayout.LayoutParams.MATCH_PARENT : RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        textParams.setMargins(0, 0, margin, margin);
        textView2.setLayoutParams(textParams);
        layout.addView(textView2);
        // When not centred, the text and a 26dp image share the row, both vertically centred (rule
        // 15), and the text is 17sp with the medium font or 11sp otherwise.
        if (!centerChild) {
            textParams.addRule(15);
            textView2.setTextSize(2, bigFont ? 17.0f : 11.0f);
            ImageView boostView = new AppCompatImageView(context, null);
            // The tint applies only to non-grey rows in the dark theme, and it is read through
            // App.instance rather than the passed context.
            if (!greyText && App.instance.darkTheme) {
                boostView.setColorFilter(ThemeColors.getSecondaryColor(App.instance));
            }
            boostView.setId(R.id.imageView);
            int imageSize = ScreenUtils.dpToPx(26);
            RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
                    imageSize, imageSize);
            imageParams.addRule(15);
            // With switchSides the image sits at the parent's start (20) and the text follows it
            // (17, END_OF); otherwise the text is at the parent's left (9) and the image to its
            // right (1, RIGHT_OF).
            if (switchSides) {
                textParams.addRule(17, boostView.getId());
                imageParams.addRule(20);
            } else {
                textParams.addRule(9);
                imageParams.addRule(1, textView2.getId());
            }
            layout.addView(boostView, imageParams);
            // Rules 2 (ABOVE) and 1 (RIGHT_OF) relative to the image put the 5dp dot at the
            // image's top-right corner.
            if (hasRedDot) {
                redDotView = new ImageView(context);
                int dotSize = ScreenUtils.dpToPx(5);
                RelativeLayout.LayoutParams dotParams = new RelativeLayout.LayoutParams(
                        dotSize, dotSize);
                dotParams.addRule(2, boostView.getId());
                dotParams.addRule(1, boostView.getId());
                redDotView.setLayoutParams(dotParams);
                redDotView.setVisibility(View.GONE);
                redDotImage = redDotView;
                redDotImage.setBackgroundResource(R.drawable.ic_dot_red);
            } else {
                redDotImage = null;
            }
        } else {
            // This branch adds no image. With wrapParentWidth the text is centred in the parent
            // (13) with horizontal-centre gravity 1; otherwise it is only centred vertically.
            if (wrapParentWidth) {
                textParams.addRule(13);
                textView2.setGravity(1);
            } else {
                textParams.addRule(15);
            }
            textView2.setId(R.id.textView);
            // The single-argument setTextSize uses sp, so the text is 13sp whatever bigFont is.
            textView2.setTextSize(13.0f);
            if (hasRedDot) {
                redDotView = new ImageView(context);
                int dotSize = ScreenUtils.dpToPx(5);
                RelativeLayout.LayoutParams dotParams = new RelativeLayout.LayoutParams(
                        dotSize, dotSize);
                // Here the dot sits to the left of the text (0, LEFT_OF) with a 5dp gap,
                // vertically centred.
                dotParams.setMargins(0, 0, ScreenUtils.dpToPx(5), 0);
                dotParams.addRule(15);
                dotParams.addRule(0, textView2.getId());
                redDotView.setLayoutParams(dotParams);
                redDotView.setVisibility(View.GONE);
                redDotImage = redDotView;
                redDotImage.setBackgroundResource(R.drawable.ic_dot_red);
            } else {
                redDotImage = null;
            }
        }
        // A full-width row also gets a settings icon: on the right (11) when useAntiEnd, else on
        // the left (9), vertically centred.
        if (fillParentWidth) {
            ImageView settingImage = new ImageView(context);
            int iconSize = ScreenUtils.dpToPx(32);
            RelativeLayout.LayoutParams settingParams = new RelativeLayout.LayoutParams(
                    iconSize, iconSize);
            settingParams.addRule(useAntiEnd ? 11 : 9);
            settingParams.addRule(15);
            settingImage.setLayoutParams(settingParams);
            // This reads the theme's actionBarItemBackground as the icon's touch background; the
            // TypedArray is recycled only after the drawable is taken from it.
            if (Build.VERSION.SDK_INT > 16) {
                TypedArray background = context.obtainStyledAttributes(new int[]{
                        android.R.attr.actionBarItemBackground
                });
                Drawable drawable = background.getDrawable(0);
                settingImage.setBackground(drawable);
                background.recycle();
            }
            int iconPadding = ScreenUtils.dpToPx(8);
            settingImage.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
            settingImage.setImageResource(R.drawable.ic_drawer_setting);
            layout.addView(settingImage);
        }
        // The dot is added last, so it draws above the other children.
        if (redDotImage != null) {
            layout.addView(redDotImage);
        }
        return layout;
    }
}

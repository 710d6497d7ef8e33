/*
 * Builds feed card views in code: an image frame holding a FeedImageView, a blurred card with
 * auto-sizing white text over a translucent blur image, and a comment card that puts either of
 * those behind a bottom-left button and a top-left badge. The four-argument builders turn a flags
 * mask into default arguments, and the short overloads call them with fixed masks. The comment
 * card calls the builders with mask 4 and then replaces their layout params with RelativeLayout
 * params, so the params the builders set are overwritten there.
 */
package app.ui.feed;

import android.content.Context;
import android.os.Build;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;

import com.talribex.instaclip.App;
import com.talribex.instaclip.R;
import com.talribex.instaclip.ui.view.FeedImageView;
import com.talribex.instaclip.ui.view.SquareFrameLayout;

import app.glide.ScreenUtils;
import app.data.ads.FontUtils;
import app.data.ads.ThemeColors;
import app.feed.menu.SquareFrameLayout2;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.TextViewCompat;

/**
 * Static builders only; each call returns a new view tree that has not been added to any parent.
 */
public final class CardLayoutFactory {

    /**
     * Without a shadow, filling the parent.
     */
    public static ViewGroup createImageFrame(Context context) {
        // Mask 6 sets bits 2 and 4, so withShadow becomes false and the size 0, giving a plain
        // FrameLayout with MATCH_PARENT params both ways.
        return createImageFrame(context, false, 0, 6);
    }

    /**
     * Filling the parent.
     */
    public static ViewGroup createImageFrame(Context context, boolean withShadow) {
        // Mask 4 forces the size to 0 but keeps withShadow, so true gives a SquareFrameLayout2
        // frame that fills its parent.
        return createImageFrame(context, withShadow, 0, 4);
    }

    /**
     * Without a shadow, filling the parent.
     */
    public static ViewGroup createBlurredCard(Context context) {
        // Mask 6 turns the shadow off and swaps the null params for MATCH_PARENT, so the result is
        // a SquareFrameLayout filling its parent.
        return createBlurredCard(context, false, null, 6);
    }

    /**
     * Filling the parent.
     */
    public static ViewGroup createBlurredCard(Context context, boolean withShadow) {
        // Mask 4 swaps the null params for MATCH_PARENT but honours withShadow.
        return createBlurredCard(context, withShadow, null, 4);
    }

    // Each set bit of flags replaces the matching argument with its default value.
    public static ViewGroup createImageFrame(
            Context context,
            boolean withShadow,
            int squareSize,
            int flags
    ) {
        boolean isDropShadow = (flags & 2) == 0 ? withShadow : false;
        int fixedSize = (flags & 4) == 0 ? squareSize : 0;
        // A positive size gives a fixed square, e.g. 200 gives 200×200 px; zero or a negative size
        // fills the parent, -1 being MATCH_PARENT.
        ViewGroup.LayoutParams layoutParams = fixedSize > 0
                ? new LinearLayout.LayoutParams(fixedSize, fixedSize)
                : new LinearLayout.LayoutParams(-1, -1);
        FrameLayout frameLayout = isDropShadow
                ? new SquareFrameLayout2(context)
                : new FrameLayout(context);
        // One dp of padding on every side keeps the image inset from the frame's edge.
        int padding = ScreenUtils.dpToPx(1);
        frameLayout.setPadding(padding, padding, padding, padding);
        frameLayout.setLayoutParams(layoutParams);
        FeedImageView feedImageView = new FeedImageView(context);
        // View.setForeground on a plain view exists from API 23, so older devices show no touch
        // overlay on the image.
        if (Build.VERSION.SDK_INT >= 23) {
            feedImageView.setForeground(FeedViews.createSelectableBackground(context));
        }
        // The image takes the same fixed square as the frame, or fills it when no size is given.
        if (fixedSize > 0) {
            feedImageView.setLayoutParams(new LinearLayout.LayoutParams(fixedSize, fixedSize));
        } else {
            feedImageView.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        }
        frameLayout.addView(feedImageView);
        return frameLayout;
    }

    // Each set bit of flags replaces the matching argument with its default value.
    public static ViewGroup createBlurredCard(
            Context context,
            boolean withShadow,
            ViewGroup.LayoutParams layoutParams,
            int flags
    ) {
        boolean isDropShadow = (flags & 2) == 0 ? withShadow : false;
        // With bit 4 set the caller's params are ignored; without it they are used as given, so
        // the caller must then pass non-null params.
        ViewGroup.LayoutParams frameParams = (flags & 4) != 0 ? new LinearLayout.LayoutParams(-1, -1)
                : layoutParams;
        // Without a shadow this builder uses SquareFrameLayout, where createImageFrame uses a
        // plain FrameLayout.
        FrameLayout frameLayout = isDropShadow
                ? new SquareFrameLayout2(context)
                : new SquareFrameLayout(context);
        int padding = ScreenUtils.dpToPx(1);
        frameLayout.setPadding(padding, padding, padding, padding);
        frameLayout.setLayoutParams(frameParams);
        ImageView blurImage = new ImageView(context);
        LinearLayout.LayoutParams fillParams = new LinearLayout.LayoutParams(-1, -1);
        blurImage.setLayoutParams(fillParams);
        // The blur image is drawn at 75% opacity.
        blurImage.setAlpha(0.75f);
        blurImage.setImageResource(R.drawable.ic_blur_bg);
        if (Build.VERSION.SDK_INT >= 23) {
            // Unlike createImageFrame, the touch overlay goes on the frame itself, so it covers
            // both the blur and the text.
            frameLayout.setForeground(FeedViews.createSelectableBackground(context));
        }
        AppCompatTextView textView = new AppCompatTextView(context, null);
        int textPadding = ScreenUtils.dpToPx(5);
        textView.setPadding(textPadding, textPadding, textPadding, textPadding);
        textView.setTypeface(FontUtils.loadFont(context, 0));
        textView.setLineSpacing(0.0f, 1.3f);
        // Text auto-sizes from 12 to 50 in steps of 2, unit 2 being TypedValue.COMPLEX_UNIT_SP, so
        // long text shrinks to fit the frame.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(textView, 12, 50, 2, 2);
        textView.setLayoutParams(fillParams);
        textView.setTextColor(ContextCompat.getColor(context, R.color.white));
        // The blur is added before the text, so the text draws over it.
        frameLayout.addView(blurImage);
        frameLayout.addView(textView);
        return frameLayout;
    }

    /**
     * imageFrameMode 0 picks the blurred text card, and any other value picks the image frame;
     * both are built with a shadow.
     */
    public static final ViewGroup createCommentCard(Context context, int imageFrameMode) {
        // The card is full width and a fixed 130dp tall.
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(-1, ScreenUtils.dpToPx(130));
        CardView cardView = new CardView(context, null);
        cardView.setCardBackgroundColor(ThemeColors.getCardColor(context));
        cardView.setLayoutParams(linearLayoutParams);
        // Compat padding reserves room inside the card for its shadow.
        cardView.setUseCompatPadding(true);

        RelativeLayout relativeLayout = new RelativeLayout(context);

        ViewGroup imageView = imageFrameMode == 0
                ? createBlurredCard(
                context, true, null, 4)
                : createImageFrame(
                context,
                true,
                0,
                4);
        // These params replace the builder's; rule 11 is ALIGN_PARENT_RIGHT and -1 is
        // RelativeLayout.TRUE.
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        imageParams.addRule(11, -1);
        imageView.setLayoutParams(imageParams);

        TextView typeButton = new TextView(context);
        typeButton.setBackgroundResource(
                (!App.instance.darkTheme) ? R.drawable.btn_send_comment : R.drawable.btn_send_comment_dark);
        typeButton.setId(ViewCompat.generateViewId());
        // Unit 2 is sp, so the button text is 20sp.
        typeButton.setTextSize(2, 20.0f);
        typeButton.setTextColor(ContextCompat.getColor(context, R.color.grey_neutral));
        typeButton.setTypeface(FontUtils.loadFont(context, 0));
        int margin = ScreenUtils.dpToPx(1);
        int paddingHorizontal = ScreenUtils.dpToPx(12);
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Rules 9 and 12 pin the button to the parent's left and bottom; margins are 1dp except on
        // the right, with 12dp horizontal and 1dp vertical padding.
        buttonParams.addRule(9, -1);
        buttonParams.addRule(12, -1);
        buttonParams.setMargins(margin, margin, 0, margin);
        typeButton.setPadding(paddingHorizontal, margin, paddingHorizontal, margin);
        typeButton.setLayoutParams(buttonParams);

        TextView typeBadge = new TextView(context);
        // The badge gets the fixed id R.id.tvBadge, unlike the button's generated id.
        typeBadge.setId(R.id.tvBadge);
        typeBadge.setTextSize(2, 12.0f);
        typeBadge.setTypeface(FontUtils.loadFont(context, 0));
        typeBadge.setBackgroundResource(R.drawable.user_send_post_badge);
        typeBadge.setTextColor(ContextCompat.getColor(context, R.color.white));
        RelativeLayout.LayoutParams badgeParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Only a left rule is set, so the badge sits 10dp below the top and 2dp from the left
        // edge.
        badgeParams.addRule(9, -1);
        badgeParams.setMargins(margin * 2, ScreenUtils.dpToPx(10), 0, 0);
        // With margin at 1dp this gives padding of 4dp left, 1dp top, 10dp right and 2dp bottom.
        typeBadge.setPadding(margin * 4, margin, margin * 10, margin * 2);
        typeBadge.setLayoutParams(badgeParams);

        // Children draw in the order added, so the badge draws above the button and the button
        // above the image.
        relativeLayout.addView(imageView);
        relativeLayout.addView(typeButton);
        relativeLayout.addView(typeBadge);
        cardView.addView(relativeLayout);
        return cardView;
    }
}

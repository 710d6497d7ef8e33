/*
 * Builds two small list pieces in code. One is a section header: a right-aligned title over a 1dp
 * divider. The other is a user row: an avatar centered above a name, with a short divider, inside
 * a ConstraintLayout. Sizes come from dp through ScreenUtils and colors from resources, with the
 * divider color taken from App.instance.darkTheme when the view is built. The user row's children
 * carry fixed ids so the caller can find and fill them.
 */
package app.ui.feed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.talribex.instaclip.App;
import com.talribex.instaclip.R;

import app.glide.ScreenUtils;
import app.data.ads.FontUtils;
import app.data.ads.ThemeColors;
import androidx.core.content.ContextCompat;

public final class SectionFactory {

    /**
     * The top margin is always 5dp, and the bottom margin is 10dp only when addBottomMargin is
     * true. A null stringResId leaves the title empty, and it is unboxed only after the null
     * check.
     */
    public static final ViewGroup createHeader(Context context, Integer stringResId, boolean addBottomMargin) {
        int margin = ScreenUtils.dpToPx(5);
        LinearLayout container = new LinearLayout(context);
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(-1, -2);
        containerParams.setMargins(0, margin, 0, addBottomMargin ? ScreenUtils.dpToPx(10) : 0);
        container.setLayoutParams(containerParams);
        container.setOrientation(1);

        TextView titleText = new TextView(context);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(-2, -2);
        titleParams.setMargins(margin, margin, margin, margin);
        // Gravity 5 (RIGHT) puts the wrap-width title against the right edge of the vertical
        // column.
        titleParams.gravity = 5;
        titleText.setLayoutParams(titleParams);
        if (stringResId != null) {
            titleText.setText(stringResId.intValue());
        }
        titleText.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
        titleText.setTypeface(FontUtils.loadFont(context, 0));

        View divider = new View(context);
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(-1, ScreenUtils.dpToPx(1));
        dividerParams.setMargins(margin, 0, margin, 0);
        divider.setLayoutParams(dividerParams);
        // The divider is grey_700 in the dark theme and grey_300 otherwise.
        divider.setBackgroundColor(ContextCompat.getColor(context, App.instance.darkTheme ? R.color.grey_700 : R.color.grey_300));

        container.addView(titleText);
        container.addView(divider);
        return container;
    }

    /**
     * The avatar is 48dp with 2dp margins, centered at the top because both sides are tied to the
     * parent (0). The name is centered under it.
     */
    public static final ViewGroup createUserRow(Context context) {
        int padding = ScreenUtils.dpToPx(10);
        int dimension = ScreenUtils.dpToPx(2);
        ViewGroup container = new ConstraintLayout(context);
        container.setBackgroundResource(ThemeColors.getTransparentButtonBackground());
        container.setPadding(padding, padding, padding, padding);
        container.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));

        ImageView avatar = new AppCompatImageView(context, null);
        avatar.setId(R.id.imageView);
        int avatarSize = ScreenUtils.dpToPx(48);
        ConstraintLayout.LayoutParams avatarParams = new ConstraintLayout.LayoutParams(avatarSize, avatarSize);
        avatarParams.setMargins(dimension, dimension, dimension, dimension);
        avatarParams.rightToRight = 0;
        avatarParams.leftToLeft = 0;
        avatarParams.topToTop = 0;
        avatar.setLayoutParams(avatarParams);

        TextView nameText = new TextView(context);
        nameText.setId(R.id.textView);
        nameText.setSingleLine();
        nameText.setTypeface(FontUtils.loadFont(context, 0));
        ConstraintLayout.LayoutParams nameParams = new ConstraintLayout.LayoutParams(-2, -2);
        nameParams.rightToRight = 0;
        nameParams.leftToLeft = 0;
        nameParams.topToBottom = avatar.getId();
        nameText.setLayoutParams(nameParams);

        View divider = new View(context);
        divider.setId(R.id.view);
        // Width 0 with both sides tied to the name's edges makes the 2dp divider exactly as wide
        // as the name text.
        ConstraintLayout.LayoutParams dividerParams = new ConstraintLayout.LayoutParams(0, dimension);
        dividerParams.rightToRight = nameText.getId();
        dividerParams.leftToLeft = nameText.getId();
        dividerParams.topToBottom = nameText.getId();
        dividerParams.verticalWeight = 1.0f;
        divider.setLayoutParams(dividerParams);

        container.addView(avatar);
        container.addView(nameText);
        container.addView(divider);
        return container;
    }
}

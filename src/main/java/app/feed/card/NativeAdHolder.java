package app.feed.card;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.talribex.instaclip.R;
import com.talribex.instaclip.ui.view.PostFrameLayout;
import com.google.android.material.button.MaterialButton;

import app.glide.ScreenUtils;
import app.data.ads.FontUtils;
import app.data.ads.Navigator;
import app.data.ads.ThemeColors;
import app.data.ads.UiHelper;
import app.download.parcel.ExtendedInfo;
import app.util.ButtonStyler;

/**
 * Native ad card with a title, text, image and a call-to-action button that opens the ad's link.
 */
public final class NativeAdHolder extends RecyclerView.ViewHolder {
    public MaterialButton ctaButton;
    public ExtendedInfo adItem;
    public ImageView adImage;
    public PostFrameLayout mediaContainer;
    public TextView description;
    public View categoryView;

    public TextView title;

    public NativeAdHolder(View itemView) {
        super(itemView);


        this.title = itemView.findViewById(R.id.tvTitle);
        this.description = itemView.findViewById(R.id.tvDesc);
        this.ctaButton = itemView.findViewById(R.id.btnCta);
        this.adImage = itemView.findViewById(R.id.imageView);
        this.categoryView = itemView.findViewById(R.id.tvCat);
        this.mediaContainer = itemView.findViewById(R.id.imageContainer);
        FontUtils.applyFont(itemView, 0);

        this.ctaButton.setOnClickListener(view -> {
            // Without an author link the button does nothing.
            if (adItem.author != null) {
                Context ctx = ctaButton.getContext();
                Navigator.openUrl(ctx, adItem.author, true, false);
            }
        });

        MaterialButton btn = ctaButton;
        ButtonStyler.styleButton(btn, false, true, false);
        int accent = ContextCompat.getColor(btn.getContext(), R.color.colorPrimaryDark);
        btn.setTextColor(accent);

        // The ripple tint is set only where isLollipopOrLater holds.
        if (UiHelper.isLollipopOrLater()) {
            btn.setRippleColor(ColorStateList.valueOf(accent));
        }

        btn.setMaxWidth(0);
        btn.setStrokeWidth(1);
        // This gives an outlined pill: a 1 px stroke and text in the accent color, over the card
        // background, with 21 dp corners.
        btn.setCornerRadius(ScreenUtils.dpToPx(21));
        int cardBg = ThemeColors.getCardColor(btn.getContext());

        btn.setBackgroundTintList(ColorStateList.valueOf(cardBg));
        btn.setStrokeColor(ColorStateList.valueOf(accent));

        // On API 19 and lower, the category view gets a negative 4 dp bottom padding.
        if (Build.VERSION.SDK_INT <= 19) {
            this.categoryView.setPadding(0, 0, 0, -ScreenUtils.dpToPx(4));
        }

    }
}

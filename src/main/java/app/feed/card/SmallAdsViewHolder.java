/*
 * Binds a small ad row: the constructor looks up the container, two text views, two images and a
 * click area, applies FontUtils.applyFont with argument 0, and gives the click area an
 * AdClickListener. item is never assigned here, so it must be set before the click area is tapped;
 * the listener reads it only at click time and dereferences it without a null check.
 */
package app.feed.card;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talribex.instaclip.R;
import com.talribex.instaclip.ui.view.SmallAdsView;

import app.data.ads.FontUtils;
import app.data.ads.Navigator;
import app.parcel.AdInfo;
import app.download.parcel.ConfigData;

public final class SmallAdsViewHolder extends RecyclerView.ViewHolder {
    /**
     * user is passed as the URL in mode 0, as the package name in mode 1 and to openPostPage in
     * the other modes; region replaces it as the third argument in modes 4 and 5.
     */
    public ConfigData item;
    /** The ad as the feed row shows it: text variant or banner. */
    public AdInfo adInfo;
    public SmallAdsView adsContainer;
    public FrameLayout clickArea;
    public ImageView iconView;
    public ImageView indicatorView;
    public TextView subtitleView;
    public TextView titleView;

    // Opens the ad target according to the item's mode
    static final class AdClickListener implements View.OnClickListener {
        private final SmallAdsViewHolder holder;

        AdClickListener(SmallAdsViewHolder smallAdsViewHolder) {
            this.holder = smallAdsViewHolder;
        }

        @Override
        public final void onClick(View view) {
            // A null user makes the click do nothing whatever the mode, and a mode outside 0 to 5
            // also does nothing.
            ConfigData item = this.holder.item;
            if (item.user != null) {
                switch (item.mode) {
                    case (byte) 0:
                        // Mode 0 hands user to Navigator.openUrl as a URL, with both flags true.
                        Navigator.openUrl(this.holder.adsContainer.getContext(), this.holder.item.user, true, true);
                        return;
                    case (byte) 1:
                        Context context = this.holder.adsContainer.getContext();
                        String packageName = this.holder.item.user;
                        // Mode 1 asks the store app for the package's details page; setPackage
                        // limits the intent to that app, so startActivity throws when the app is
                        // not installed.
                        Intent intent = new Intent("android.intent.action.VIEW");
                        intent.setData(Uri.parse("bazaar://details?id=" + packageName));
                        intent.setPackage("com.farsitel.bazaar");
                        try {
                            context.startActivity(intent);
                            return;
                        } catch (Exception unused) {
                            // Store app missing: fall back to the web page
                            String webUrl = "https://cafebazaar.ir/app/" + packageName;
                            // If the browser intent fails too, the click is dropped instead of
                            // crashing.
                            try {
                                context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(webUrl)));
                                return;
                            } catch (Exception unused2) {
                                return;
                            }
                        }
                    case (byte) 2:
                        // Modes 2 and 3 pass user as the third argument, mode 2 with a leading
                        // '#', so user "cats" becomes "#cats"; the constant second argument
                        // differs per mode.
                        Navigator.openPostPage(this.holder.adsContainer.getContext(), 93, "#" + this.holder.item.user, 1, this.holder.item.user);
                        return;
                    case (byte) 3:
                        Navigator.openPostPage(this.holder.adsContainer.getContext(), 15, this.holder.item.user, 1, this.holder.item.user);
                        return;
                    case (byte) 4:
                        // Modes 4 and 5 pass region as the third argument but still pass user
                        // last.
                        Navigator.openPostPage(this.holder.adsContainer.getContext(), 99, this.holder.item.region, 1, this.holder.item.user);
                        return;
                    case (byte) 5:
                        Navigator.openPostPage(this.holder.adsContainer.getContext(), 79, this.holder.item.region, 1, this.holder.item.user);
                        return;
                    default:
                        return;
                }
            }
        }
    }

    public SmallAdsViewHolder(View view) {
        super(view);
        this.adsContainer = (SmallAdsView) view.findViewById(R.id.container_small_ads);
        this.titleView = (TextView) view.findViewById(R.id.tv_small_ads);
        this.subtitleView = (TextView) view.findViewById(R.id.tv_small_ads_2);
        this.iconView = (ImageView) view.findViewById(R.id.iv_small_ads);
        this.indicatorView = (ImageView) view.findViewById(R.id.iv_small_ads_ind);
        this.clickArea = (FrameLayout) view.findViewById(R.id.fl_small_ads);
        FontUtils.applyFont(view, 0);
        // Only the click area, not the whole row, responds to taps.
        this.clickArea.setOnClickListener(new AdClickListener(this));
    }
}

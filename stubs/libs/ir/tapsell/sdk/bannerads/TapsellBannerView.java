/* Stand-in for the Tapsell ad SDK's banner view (a stand-in: ad networks are not rebuilt). Its
   request answers "no ad", so the view stays empty and takes no space. */
package ir.tapsell.sdk.bannerads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class TapsellBannerView extends FrameLayout {
    public TapsellBannerView(Context context, TapsellBannerType type, String zoneId) {
        super(context);
        setVisibility(View.GONE);
    }
}

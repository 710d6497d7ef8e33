/* Stand-in for the Tapsell ad SDK's native banner manager (a stand-in: ad networks are not
   rebuilt). getAd always answers "no ad"; the Builder really inflates the template into its
   parent, and bindAd has no ad to fill it with. */
package ir.tapsell.sdk.nativeads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ir.tapsell.sdk.Tapsell;
import ir.tapsell.sdk.TapsellAdRequestListener;

public class TapsellNativeBannerManager {

    public static void getAd(Context context, String zoneId, TapsellAdRequestListener listener) {
        Tapsell.answerNoAd(listener);
    }

    /** No ad id is ever handed out, so there is nothing to bind. */
    public static void bindAd(Context context, TapsellNativeBannerViewManager manager, String zoneId, String adId) {
    }

    public static class Builder {
        private ViewGroup parentView;
        private int templateRes;

        public Builder setParentView(ViewGroup parentView) {
            this.parentView = parentView;
            return this;
        }

        public Builder setContentViewTemplate(int layoutRes) {
            this.templateRes = layoutRes;
            return this;
        }

        public Builder setCTAButtonId(int id) {
            return this;
        }

        public Builder setDescriptionId(int id) {
            return this;
        }

        public Builder setTitleId(int id) {
            return this;
        }

        public Builder setSponsoredId(int id) {
            return this;
        }

        public Builder setLogoId(int id) {
            return this;
        }

        public Builder setBannerId(int id) {
            return this;
        }

        /** Inflates the template into the parent view, as the SDK does, hidden until an ad is bound. */
        public TapsellNativeBannerViewManager inflateTemplate(Context context) {
            View template = null;
            if (parentView != null && templateRes != 0) {
                template = LayoutInflater.from(context).inflate(templateRes, parentView, false);
                template.setVisibility(View.GONE);
                parentView.addView(template);
            }
            return new TapsellNativeBannerViewManager(parentView, template);
        }
    }
}

/* Stand-in for the Tapsell ad SDK's native video loader (a stand-in: ad networks are not rebuilt).
   Every request answers "no ad" on the main thread. */
package ir.tapsell.sdk.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * In this stub every Builder setter ignores its argument and loadAd only posts onNoAdAvailable to
 * the main thread, unlike the Tapsell SDK, which requests an ad that can be filled.
 */
public class TapsellNativeVideoAdLoader {

    public static class Builder {
        public Builder setContentViewTemplate(int layoutRes) {
            return this;
        }

        public Builder setAutoStartVideoOnScreenEnabled(boolean enabled) {
            return this;
        }

        public Builder setFullscreenBtnEnabled(boolean enabled) {
            return this;
        }

        public Builder setMuteVideoBtnEnabled(boolean enabled) {
            return this;
        }

        public Builder setMuteVideo(boolean mute) {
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

        public Builder setVideoId(int id) {
            return this;
        }

        public Builder setIconSet(TapsellNativeVideoIconSet iconSet) {
            return this;
        }

        public void loadAd(Context context, String zoneId, TapsellNativeVideoAdLoadListener listener) {
            if (listener != null) {
                new Handler(Looper.getMainLooper()).post(listener::onNoAdAvailable);
            }
        }
    }
}

/* Stand-in for the Tapsell Plus ad SDK, which no registry serves: ad networks are not rebuilt.
   initialize() only remembers the key; every request answers "no ad" (error) on the main thread
   and nothing is ever shown or rewarded. */
package ir.tapsell.plus;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

public class TapsellPlus {
    static String appKey;

    public static void initialize(Context context, String key) {
        appKey = key;
    }

    public static void requestNativeBanner(Activity activity, String zoneId, AdRequestCallback callback) {
        answerNoAd(callback);
    }

    public static AdHolder createAdHolder(Activity activity, ViewGroup parent, int layoutRes) {
        return new AdHolder(parent, layoutRes);
    }

    /** No native banner was ever filled, so there is nothing to put in the holder. */
    public static void showAd(Activity activity, AdHolder holder, String zoneId) {
    }

    /** No rewarded ad was ever filled: the listener hears an error, never onRewarded. */
    public static void showAd(Activity activity, String zoneId, AdShowListener listener) {
        if (listener != null) {
            post(() -> listener.onError("No ad available"));
        }
    }

    public static void showBannerAd(Activity activity, ViewGroup container, String zoneId,
                                    TapsellPlusBannerType type, AdRequestCallback callback) {
        answerNoAd(callback);
    }

    static void answerNoAd(AdRequestCallback callback) {
        if (callback != null) {
            post(() -> callback.error("No ad available"));
        }
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}

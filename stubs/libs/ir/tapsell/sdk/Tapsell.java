/* Stand-in for the Tapsell ad SDK, which no registry serves: ad networks are not rebuilt.
   initialize() only remembers the key; no ad is ever served. */
package ir.tapsell.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Tapsell {
    static String appKey;

    public static void initialize(Context context, String key) {
        appKey = key;
    }

    /** Asks for an ad in a zone: the answer is always "no ad", delivered on the main thread. */
    public static void requestAd(Context context, String zoneId, TapsellAdRequestOptions options,
                                 TapsellAdRequestListener listener) {
        answerNoAd(listener);
    }

    /** No ad id was ever handed out, so there is nothing to show: the listener hears it closed. */
    public static void showAd(Activity activity, String zoneId, String adId, TapsellShowOptions options,
                              TapsellAdShowListener listener) {
        if (listener != null) {
            post(listener::onClosed);
        }
    }

    /**
     * Answers "no ad" once on the main thread, as the SDK version the app was built for does:
     * through onError, with a message telling that the ad is unavailable.
     */
    public static void answerNoAd(TapsellAdRequestListener listener) {
        if (listener != null) {
            post(() -> listener.onError("Ad unavailable"));
        }
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}

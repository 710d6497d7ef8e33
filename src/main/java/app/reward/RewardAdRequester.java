package app.reward;

import com.talribex.instaclip.App;

import app.coroutine.BaseSimpleActivity;
import ir.tapsell.sdk.Tapsell;
import ir.tapsell.sdk.TapsellAdRequestListener;
import ir.tapsell.sdk.TapsellAdRequestOptions;

/**
 * Asks for a full-screen image ad after the user finished an action (slot says which: 0 a meme,
 * 2 a shared link). An ad that arrives is kept as the screen's adTarget and shown at once.
 */
public final class RewardAdRequester {

    private RewardAdRequester() {
    }

    public static void requestImageAd(final BaseSimpleActivity activity, int slot) {
        // Premium users and sessions without ads are never asked.
        if (App.instance.premiumActive || !App.instance.adsEnabled) {
            return;
        }
        Tapsell.requestAd(activity, "YOUR_TAPSELL_ZONE_ID",
                new TapsellAdRequestOptions(TapsellAdRequestOptions.CACHE_TYPE_CACHED),
                new TapsellAdRequestListener() {
                    @Override
                    public void onAdAvailable(String adId) {
                        if (activity.isFinishing()) {
                            return;
                        }
                        activity.setAdTarget(adId);
                        activity.showTapsellAd();
                    }
                });
    }
}

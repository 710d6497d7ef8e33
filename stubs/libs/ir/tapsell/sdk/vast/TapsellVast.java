/* Stand-in for the Tapsell ad SDK's VAST (pre-roll) ads (a stand-in: ad networks are not rebuilt).
   Every request answers "no ad": the listener hears onAdError on the main thread, and no ad is
   ever loaded into the player. */
package ir.tapsell.sdk.vast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

public class TapsellVast {
    private final Context context;
    private final String language;
    private TapsellVastAdsListener listener;

    public TapsellVast(Context context, String language) {
        this.context = context;
        this.language = language;
    }

    /** The tag names the zone and the ad's place in the content (pre-roll slot and count). */
    public static String getAdTag(String zoneId, int position, int count) {
        return "tapsell-vast://" + zoneId + "?position=" + position + "&count=" + count;
    }

    public void setTapsellVastAdsListener(TapsellVastAdsListener listener) {
        this.listener = listener;
    }

    public void requestAds(VideoAdPlayer player, ViewGroup container, String adTag, ContentProgressProvider provider) {
        final TapsellVastAdsListener current = listener;
        if (current != null) {
            new Handler(Looper.getMainLooper()).post(() -> current.onAdError("No ad available"));
        }
    }

    public void pause() {
    }

    public void resume() {
    }

    public void contentComplete() {
    }
}

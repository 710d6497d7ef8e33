/* Stand-in for the Tapsell ad SDK's VAST listener (a stand-in: ad networks are not rebuilt). */
package ir.tapsell.sdk.vast;

public interface TapsellVastAdsListener {
    void onAdError(String error);

    void onAdEvent(AdEvent event);
}

/* Stand-in for the Tapsell ad SDK's native video load listener (a stand-in: ad networks are not
   rebuilt). */
package ir.tapsell.sdk.nativeads;

public interface TapsellNativeVideoAdLoadListener {
    void onRequestFilled(TapsellNativeVideoAd ad);

    void onNoAdAvailable();

    void onNoNetwork();

    void onError(String message);
}

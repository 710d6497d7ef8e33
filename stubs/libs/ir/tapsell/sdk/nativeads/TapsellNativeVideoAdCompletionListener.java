/* Stand-in for the Tapsell ad SDK's native video completion listener (a stand-in: ad networks
   are not rebuilt). */
package ir.tapsell.sdk.nativeads;

public interface TapsellNativeVideoAdCompletionListener {
    void onAdShowFinished(String adId);
}

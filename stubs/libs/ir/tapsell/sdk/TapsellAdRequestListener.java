/* Stand-in for the Tapsell ad SDK's request listener (a stand-in: ad networks are not rebuilt;
   the stand-in SDK only ever calls onError, once, for "no ad"). */
package ir.tapsell.sdk;

public abstract class TapsellAdRequestListener {
    public void onAdAvailable(String adId) {
    }

    public void onError(String message) {
    }

    public void onNoAdAvailable() {
    }

    public void onNoNetwork() {
    }

    public void onExpiring(String adId) {
    }
}

/* Stand-in for the Tapsell Plus ad SDK's show listener (a stand-in: ad networks are not rebuilt;
   the stand-in SDK only ever calls onError). */
package ir.tapsell.plus;

public abstract class AdShowListener {
    public void onOpened() {
    }

    public void onClosed() {
    }

    public void onRewarded() {
    }

    public void onError(String message) {
    }
}

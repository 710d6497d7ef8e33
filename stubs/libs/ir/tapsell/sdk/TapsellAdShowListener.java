/* Stand-in for the Tapsell ad SDK's show listener (a stand-in: ad networks are not rebuilt;
   nothing is ever shown, so onRewarded is never called by the stand-in SDK). */
package ir.tapsell.sdk;

public abstract class TapsellAdShowListener {
    public void onOpened() {
    }

    public void onClosed() {
    }

    public void onRewarded(boolean completed) {
    }

    public void onError(String message) {
    }
}

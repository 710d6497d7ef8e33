/* Stand-in for the Tapsell ad SDK's native video ad (a stand-in: ad networks are not rebuilt; the
   stand-in loader never fills a request, so no instance is ever handed out). */
package ir.tapsell.sdk.nativeads;

import android.view.ViewGroup;

public class TapsellNativeVideoAd {
    private TapsellNativeVideoAdCompletionListener completionListener;

    TapsellNativeVideoAd() {
    }

    public void addToParentView(ViewGroup parent) {
    }

    public void setCompletionListener(TapsellNativeVideoAdCompletionListener listener) {
        this.completionListener = listener;
    }
}

/* Stand-in for the Tapsell ad SDK's native banner view holder (a stand-in: ad networks are not
   rebuilt). It keeps the inflated template and the ids of its parts. */
package ir.tapsell.sdk.nativeads;

import android.view.View;
import android.view.ViewGroup;

public class TapsellNativeBannerViewManager {
    final ViewGroup parent;
    final View template;

    TapsellNativeBannerViewManager(ViewGroup parent, View template) {
        this.parent = parent;
        this.template = template;
    }
}

/* Stand-in for the Tapsell Plus ad SDK's native ad holder (a stand-in: ad networks are not
   rebuilt). It keeps the parent view and the template layout the ad would be drawn with. */
package ir.tapsell.plus;

import android.view.ViewGroup;

public class AdHolder {
    final ViewGroup parent;
    final int layoutRes;

    AdHolder(ViewGroup parent, int layoutRes) {
        this.parent = parent;
        this.layoutRes = layoutRes;
    }
}

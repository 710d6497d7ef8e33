/* Stand-in for the Tapsell Plus ad SDK, which no registry serves: ad networks are not rebuilt.
   initialize() only remembers the key; no ad is ever served. */
package ir.tapsell.plus;

import android.content.Context;

public class TapsellPlus {
    static String appKey;

    public static void initialize(Context context, String key) {
        appKey = key;
    }
}

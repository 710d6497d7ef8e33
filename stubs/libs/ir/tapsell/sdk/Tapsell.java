/* Stand-in for the Tapsell ad SDK, which no registry serves: ad networks are not rebuilt.
   initialize() only remembers the key; no ad is ever served. */
package ir.tapsell.sdk;

import android.content.Context;

public class Tapsell {
    static String appKey;

    public static void initialize(Context context, String key) {
        appKey = key;
    }
}

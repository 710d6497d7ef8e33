/* Stand-in for Fabric (io.fabric.sdk.android), which no registry serves: analytics is not
   rebuilt. with() keeps the kits it is given and sends nothing anywhere; isDebuggable() answers
   false. */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    private static Kit[] kits = new Kit[0];

    public static class Kit {
    }

    public static void with(Context context, Kit... given) {
        kits = given;
    }

    public static boolean isDebuggable() {
        return false;
    }
}

/*
 * Static factory producing AdProvider implementations, one plain and one wrapping an Android
 * Context.
 */
package ir.tapsell.sdk.factory;

import android.content.Context;

public class AdFactory {

    public static AdProvider create() {
        return new DefaultAdProvider();
    }

    public static AdProvider createWithContext(Context context) {
        return new ContextAdProvider(context);
    }
}

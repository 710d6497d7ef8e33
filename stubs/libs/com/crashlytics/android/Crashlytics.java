/* Stand-in for Crashlytics (com.crashlytics.android), which no registry serves: crash reports
   are not rebuilt; the kit only lets Fabric.with() be called as the app does. */
package com.crashlytics.android;

import io.fabric.sdk.android.Fabric;

public class Crashlytics extends Fabric.Kit {
}

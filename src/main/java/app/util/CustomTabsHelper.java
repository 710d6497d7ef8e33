package app.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsService;

import java.util.List;

/** Finds the browser that serves custom tabs. */
public final class CustomTabsHelper {

    /**
     * The package to open custom tabs with: the default browser when it serves custom tabs, else
     * the first app that does, else null.
     */
    public static String getPackageNameToUse(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com"));
        ResolveInfo defaultInfo = pm.resolveActivity(view, 0);
        String defaultPackage = defaultInfo != null ? defaultInfo.activityInfo.packageName : null;
        String first = null;
        List<ResolveInfo> handlers = pm.queryIntentActivities(view, 0);
        for (ResolveInfo info : handlers) {
            Intent service = new Intent(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION)
                    .setPackage(info.activityInfo.packageName);
            if (pm.resolveService(service, 0) == null) continue;
            if (info.activityInfo.packageName.equals(defaultPackage)) return defaultPackage;
            if (first == null) first = info.activityInfo.packageName;
        }
        return first;
    }
}

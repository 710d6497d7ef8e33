package app.data.ads;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import app.coroutine.BaseSimpleActivity;

import com.talribex.instaclip.R;

/**
 * Checks Google Play services and the Play Store and shows an update dialog when they are not usable.
 */
public final class PlayServicesChecker {

    /**
     * Returns 0 when both are usable, 1 when Play services is missing or disabled,
     * 2 when the Play Store is missing or disabled, 3 when Play services is older than 12451000.
     */
    public static final int getPlayServicesStatus(Context context) {
        PackageManager pm;
        boolean gmsEnabled;
        // If the PackageManager cannot be obtained, the result is status 1.
        try {
            pm = context.getPackageManager();
            gmsEnabled = false;
        } catch (Exception e) {
            return 1;
        }
        long code;
        try {
            // A missing Play services package throws here, which leaves gmsEnabled false and the
            // version code at 0.
            PackageInfo gms = pm.getPackageInfo("com.google.android.gms", PackageManager.GET_ACTIVITIES);
            gmsEnabled = pm.getApplicationInfo("com.google.android.gms", 0).enabled;
            // getLongVersionCode exists only from API 28, and before that the int versionCode is
            // read.
            code = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                    ? gms.getLongVersionCode() : (long) gms.versionCode;
        } catch (Exception e) {
            code = 0L;
        }
        boolean vendingEnabled = false;
        try {
            // A missing Play Store throws here and leaves vendingEnabled false.
            pm.getPackageInfo("com.android.vending", PackageManager.GET_ACTIVITIES);
            vendingEnabled = pm.getApplicationInfo("com.android.vending", 0).enabled;
        } catch (Exception ignored) { }
        // The order sets priority: disabled services together with an old version still gives 1,
        // and a missing store is reported before an old version.
        if (!gmsEnabled) { return 1; }
        if (!vendingEnabled) { return 2; }
        if (code < 12_451_000) { return 3; }
        return 0;
    }

    /**
     * Shows the message for the status and a dialog offering the Play services update;
     * the "do not show" button is offered only when allowDoNotAskAgain is set.
     */
    public static final void showUpdateDialog(final BaseSimpleActivity ctx, int status, boolean allowDoNotAskAgain) {
        String message;
        if (status == 1) {
            message = ctx.getString(R.string.google_requirement_services_missing);
        } else if (status == 2) {
            message = ctx.getString(R.string.google_requirement_store_missing);
        } else {
            message = ctx.getString(R.string.google_requirement_services_old);
        }
        UiHelper.showMessage(ctx, message, true, false, false, 16);
        AlertDialogHelper.AlertDialogListener listener = new AlertDialogHelper.AlertDialogListener() {
            @Override
            public void onPositive() {
                // Open Play services in the store; failures are ignored
                try {
                    // The market: URI needs an app that can handle it; if none exists, the thrown
                    // exception is swallowed.
                    ctx.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=com.google.android.gms")));
                } catch (Exception ignored) { }
            }

            @Override
            public void onNeutral() {
                // Writes false under key "AA" in preferences "A15". This button exists only when
                // allowDoNotAskAgain is set.
                ctx.getSharedPreferences("A15", Context.MODE_PRIVATE).edit().putBoolean("AA", false).apply();
            }

            @Override
            public void onNegative() {}
        };

        String updateTitle = ctx.getString(R.string.update);
        String cancelButton = ctx.getString(R.string.cancel);
        // A null label is passed to AlertDialogHelper when no "do not show" button is wanted.
        String doNotAskAgainButton = allowDoNotAskAgain ? ctx.getString(R.string.do_not_show) : null;
        new AlertDialogHelper().showDialog(
                ctx,
                null,
                ctx.getString(R.string.google_requirement_desc),
                updateTitle,
                cancelButton,
                doNotAskAgainButton,
                listener);
    }
}

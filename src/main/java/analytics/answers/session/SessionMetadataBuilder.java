/*
 * Assembles a SessionEventMetadata from the data collector, the build information and the app
 * version strings given at construction. Each buildMetadata call draws a fresh random UUID as
 * executionId, so two calls produce different metadata even when every other field matches.
 */
package analytics.answers.session;

import android.content.Context;
import android.os.Build;

import java.util.Map;
import java.util.UUID;

public class SessionMetadataBuilder {

    public final Context context;
    public final b0.a.a.a.p.b.q dataCollector;
    public final String appVersionCode;
    public final String appVersionName;

    public SessionMetadataBuilder(Context context, b0.a.a.a.p.b.q dataCollector, String appVersionCode, String appVersionName) {
        this.context = context;
        this.dataCollector = dataCollector;
        this.appVersionCode = appVersionCode;
        this.appVersionName = appVersionName;
    }


    // Build the Session event info
    public SessionEventMetadata buildMetadata() {
        final Map<b0.a.a.a.p.b.q.a, String> deviceIdentifiers = dataCollector.c();

        final String appBundleId = dataCollector.f_2;
        final String androidId = dataCollector.b();
        b0.a.a.a.p.b.b advertisingInfo;
        final Boolean limitAdTrackingEnabled;
        // limitAdTrackingEnabled is read only when dataCollector.c is true, l.a(e) is false and
        // a() returns a non-null value; otherwise it stays null.
        if (dataCollector.c && !dataCollector.l.a(dataCollector.e) && (advertisingInfo = dataCollector.a()) != null) {
            limitAdTrackingEnabled = advertisingInfo.b;
        } else {
            limitAdTrackingEnabled = null;
        }
        final String betaDeviceToken = deviceIdentifiers.get(b0.a.a.a.p.b.q.a.FONT_TOKEN);
        final String buildId = b0.a.a.a.p.b.i.w(context);
        // Joins the release and incremental build strings with a slash after passing each through
        // dataCollector.f; for example 13 and 1234 become 13/1234 if f leaves them unchanged.
        final String osVersion = dataCollector.f(Build.VERSION.RELEASE) + "/" + dataCollector.f(Build.VERSION.INCREMENTAL);
        final String androidInstallerPackageName = dataCollector.e();
        final String executionId = UUID.randomUUID().toString();

        // Arguments are matched by constructor position: androidId fills installationId and the
        // installer package name fills deviceModel.
        return new SessionEventMetadata(
                appBundleId, executionId, androidId, limitAdTrackingEnabled, betaDeviceToken,
                buildId, osVersion, androidInstallerPackageName, appVersionCode,
                appVersionName);
    }

}

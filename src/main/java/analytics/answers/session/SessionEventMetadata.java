/*
 * Immutable set of the device, app and run identifiers attached to session events, produced per
 * call by SessionMetadataBuilder. Only cachedToString ever changes, holding the text form once it
 * has been built.
 */
package analytics.answers.session;

public final class SessionEventMetadata {
    // Cached result of toString()
    public String cachedToString;
    public final String appBundleId;
    public final String executionId;
    public final String installationId;
    /**
     * Boxed so that null can mean unknown, which SessionMetadataBuilder sets when advertising info
     * is unavailable; toString then prints null.
     */
    public final Boolean limitAdTrackingEnabled;

    public final String betaDeviceToken;
    public final String buildId;
    public final String osVersion;
    public final String deviceModel;
    public final String appVersionCode;
    public final String appVersionName;

    /**
     * No argument is checked; null values are stored as given and print as the text null.
     */
    public SessionEventMetadata(String appBundleId, String executionId, String installationId,
                                Boolean limitAdTrackingEnabled, String betaDeviceToken, String buildId,
                                String osVersion, String deviceModel, String appVersionCode, String appVersionName
    ) {
        this.appBundleId = appBundleId;
        this.executionId = executionId;
        this.installationId = installationId;
        this.limitAdTrackingEnabled = limitAdTrackingEnabled;
        this.betaDeviceToken = betaDeviceToken;
        this.buildId = buildId;
        this.osVersion = osVersion;
        this.deviceModel = deviceModel;
        this.appVersionCode = appVersionCode;
        this.appVersionName = appVersionName;
    }

    @Override
    public String toString() {
        // Safe to cache because every other field is final. There is no synchronization, so
        // concurrent first calls may each build the string, and all of them produce equal text.
        if (cachedToString == null) {
            // Example: appBundleId app with every other field null gives "appBundleId=app,
            // executionId=null, installationId=null, …, appVersionName=null".
            cachedToString = "appBundleId=" + appBundleId
                    + ", executionId=" + executionId
                    + ", installationId=" + installationId
                    + ", limitAdTrackingEnabled=" + limitAdTrackingEnabled
                    + ", betaDeviceToken=" + betaDeviceToken
                    + ", buildId=" + buildId
                    + ", osVersion=" + osVersion
                    + ", deviceModel=" + deviceModel
                    + ", appVersionCode=" + appVersionCode
                    + ", appVersionName=" + appVersionName;
        }
        return cachedToString;
    }
}

/* Stand-in for the Tapsell ad SDK's VAST ad events (a stand-in: ad networks are not rebuilt). */
package ir.tapsell.sdk.vast;

public enum AdEvent {
    LOADED,
    STARTED,
    COMPLETED,
    CONTENT_PAUSE_REQUESTED,
    CONTENT_RESUME_REQUESTED,
    ALL_ADS_COMPLETED
}

/* Stand-in for the Tapsell ad SDK's banner sizes (a stand-in: ad networks are not rebuilt). */
package ir.tapsell.sdk.bannerads;

public enum TapsellBannerType {
    BANNER_320x50,
    BANNER_320x100,
    BANNER_250x250,
    BANNER_300x250
}

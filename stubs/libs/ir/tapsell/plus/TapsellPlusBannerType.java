/* Stand-in for the Tapsell Plus ad SDK's banner sizes (a stand-in: ad networks are not rebuilt). */
package ir.tapsell.plus;

public enum TapsellPlusBannerType {
    BANNER_320x50,
    BANNER_320x100,
    BANNER_250x250,
    BANNER_300x250
}

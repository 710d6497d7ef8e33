/*
 * Holds one ad slot's size, interstitial and rewarded switches, placement, network, unit id,
 * format and label, plus an ExtendedInfo of settings; every field is final and set once by the
 * constructor.
 */
package app.download.parcel;

public final class AdConfig {
    public final int width;
    public final int height;
    public final boolean interstitial;
    public final boolean rewarded;
    public final String placement;
    public final String network;
    public final String unitId;
    public final String format;
    public final String label;
    public final ExtendedInfo settings;

    public AdConfig(int width, int height, boolean interstitial, boolean rewarded, String placement, String network, String unitId, String format, String label, ExtendedInfo extendedInfo) {
        this.width = width;
        this.height = height;
        this.interstitial = interstitial;
        this.rewarded = rewarded;
        this.placement = placement;
        this.network = network;
        this.unitId = unitId;
        this.format = format;
        this.label = label;
        // The ExtendedInfo argument is stored by reference as settings, so changes made to that
        // object elsewhere show through here.
        this.settings = extendedInfo;

    }
}

/*
 * Immutable pairing of an active flag and a title with an AdConfig, each set once in the
 * constructor.
 */
package app.download.parcel;

public final class AdSlot {

    public final boolean active;

    public final String title;

    public final AdConfig config;

    public AdSlot(boolean active, String title, AdConfig config, boolean enabled, int flags) {
        int unusedFlag = flags & 8;
        this.active = active;
        this.title = title;
        this.config = config;
    }

}

/*
 * Mutable media options holding mode, level, label and muted and repeat switches, built from
 * arguments and a flags mask.
 */
package app.download.parcel;

public final class ConfigOptions {

    public String label;
    public String extra;
    public boolean muted;
    public boolean repeat;
    public byte mode;
    public byte level;

    public ConfigOptions(byte mode, byte level, String label, String extra, boolean muted, boolean repeat, Integer value, int flags) {
        // Bit 4 of flags drops the label: flags 4 or 5 store null, while flags 0 or 8 keep it.
        String resolvedLabel = (flags & 4) != 0 ? null : label;
        int extraMask = flags & 8;
        int valueMask = flags & 64;
        this.mode = mode;
        this.level = level;
        this.label = resolvedLabel;
        this.extra = null;
        this.muted = muted;
        this.repeat = repeat;
    }


}

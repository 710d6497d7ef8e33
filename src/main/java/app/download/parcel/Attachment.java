package app.download.parcel;

public final class Attachment {
    public final int count;
    public final String path;
    public final byte kind;
    public final String label;

    /**
     * Immutable; count is filled from the width argument.
     */
    public Attachment(int count, String label, String path, int width, byte kind) {
        this.label = label;
        this.path = path;
        this.count = width;
        this.kind = kind;
    }
}

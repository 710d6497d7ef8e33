package app.download.parcel;

public final class Attachment {
    public final int count;
    public final String path;
    public final byte kind;
    public final String label;

    /**
     * Immutable; count is the user's id, width (the chat's id) is not kept.
     */
    public Attachment(int count, String label, String path, int width, byte kind) {
        this.label = label;
        this.path = path;
        this.count = count;
        this.kind = kind;
    }
}

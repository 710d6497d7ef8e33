/*
 * Immutable record of an origin, a width and two flags. The six-argument constructor can force
 * inclusive on through bit 16 of flags, and the four-argument form always passes true.
 */
package app.download.parcel;

public final class Bounds {

    public final boolean clipped;
    public final int width;
    public final int top;
    public final int left;
    public final boolean inclusive;

    public Bounds(int left, int top, int width, boolean clipped, boolean inclusive, int flags) {
        super();
        // Bit 16 overrides the inclusive argument, so flags 17 with inclusive false stores true.
        // No other bit of flags is looked at.
        if ((flags & 16) != 0) {
            inclusive = true;
        }
        this.left = left;
        this.top = top;
        this.width = width;
        this.clipped = clipped;
        this.inclusive = inclusive;
    }

    /**
     * inclusive left at its default, which the flags constructor gives with bit 16: true.
     */
    public Bounds(int left, int top, int width, boolean clipped) {
        this(left, top, width, clipped, true);
    }

    public Bounds(int left, int top, int width, boolean clipped, boolean inclusive) {
        super();
        this.left = left;
        this.top = top;
        this.width = width;
        this.clipped = clipped;
        this.inclusive = inclusive;
    }
}

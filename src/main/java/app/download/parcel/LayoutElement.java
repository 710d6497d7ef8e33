package app.download.parcel;

/**
 * One box of a meme template layout, read from an entry of the layout's "t" array. Coordinates are
 * in pixels of the template image: left/top from "xo"/"yo", right/bottom from "xt"/"yt".
 */
public final class LayoutElement {
    public final int left;
    public final int top;
    public final int right;
    public final int bottom;
    /** Rotation in degrees ("rt"). */
    public final int rotation;
    /** Text color as hex digits without '#' ("cl"), or null for the default. */
    public final String color;
    /** Horizontal text alignment ("gr"): 0 left, 1 centered, 2 right. */
    public final int gravity;
    /** True for an image slot ("ie"), false for a text box. */
    public final boolean isImage;
    /** Fixed text size in sp ("ts"); 0 means auto-size. */
    public final int textSize;

    public LayoutElement(int left, int top, int right, int bottom, int rotation, String color,
                         int gravity, boolean isImage, int textSize) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.rotation = rotation;
        this.color = color;
        this.gravity = gravity;
        this.isImage = isImage;
        this.textSize = textSize;
    }
}

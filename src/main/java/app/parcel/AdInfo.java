package app.parcel;

/**
 * A small feed ad as the row shows it: a text variant (title and description) or a banner image,
 * the link it opens, and whether the banner is an animated GIF.
 */
public final class AdInfo {
    public String adId;
    public String title;
    public String description;
    public String imageUrl;
    public String link;
    public boolean isGif;
}

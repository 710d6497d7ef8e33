package app.parcel;

/**
 * One media file of a post to save: where it comes from (url), its file name, the local path it
 * goes to (paths) and whether it is a video.
 */
public final class DownloadParams {
    public final String url;
    public final String fileName;
    public final String paths;
    public final boolean video;

    public DownloadParams(String url, String fileName, String paths, boolean video) {
        this.url = url;
        this.fileName = fileName;
        this.paths = paths;
        this.video = video;
    }
}

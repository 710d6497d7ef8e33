package image.compress;

/**
 * Listener handed to ImageCompressor for the result of a compression; ImageCompressor keeps none
 * and compresses synchronously, returning the file instead.
 */
public interface CompressListener {
    void onCompressed(java.io.File file);

    void onError(Throwable error);
}

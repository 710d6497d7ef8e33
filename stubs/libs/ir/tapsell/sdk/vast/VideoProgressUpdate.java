/* Stand-in for the Tapsell ad SDK's VAST progress value (a stand-in: ad networks are not
   rebuilt). */
package ir.tapsell.sdk.vast;

public class VideoProgressUpdate {
    public static final VideoProgressUpdate VIDEO_TIME_NOT_READY = new VideoProgressUpdate(-1L, -1L);

    private final long currentTime;
    private final long duration;

    public VideoProgressUpdate(long currentTime, long duration) {
        this.currentTime = currentTime;
        this.duration = duration;
    }
}

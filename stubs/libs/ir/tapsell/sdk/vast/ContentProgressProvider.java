/* Stand-in for the Tapsell ad SDK's VAST content progress source (a stand-in: ad networks are not
   rebuilt). */
package ir.tapsell.sdk.vast;

public interface ContentProgressProvider {
    VideoProgressUpdate getContentProgress();
}

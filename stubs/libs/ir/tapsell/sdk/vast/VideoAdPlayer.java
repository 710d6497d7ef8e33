/* Stand-in for the Tapsell ad SDK's VAST player interface, which the app's player implements
   (a stand-in: ad networks are not rebuilt). */
package ir.tapsell.sdk.vast;

public interface VideoAdPlayer {
    void addCallback(VideoAdPlayerCallback callback);

    void removeCallback(VideoAdPlayerCallback callback);

    VideoProgressUpdate getAdProgress();

    void loadAd(String url);

    void playAd();

    void pauseAd();

    void resumeAd();

    void stopAd();

    interface VideoAdPlayerCallback {
        void onLoaded();

        void onPlay();

        void onPause();

        void onResume();

        void onEnded();

        void onError();
    }
}

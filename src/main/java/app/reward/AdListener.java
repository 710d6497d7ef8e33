package app.reward;

/**
 * Events of a full-screen (rewarded) ad as the show adapters pass them on: onLoaded when the ad
 * closes, onAdDismissed when it opens, onReady when the reward is earned, onError on failure.
 */
public interface AdListener {
    void onLoaded();

    void onError();

    void onAdDismissed();

    void onReady();
}

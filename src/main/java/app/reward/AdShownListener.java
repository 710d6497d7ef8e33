package app.reward;

import app.coroutine.BaseSimpleActivity;

/**
 * Listener for a Tapsell ad shown by BaseSimpleActivity.showTapsellAd. When the ad fails to show,
 * the activity's ad target is dropped so the same ad is not shown again.
 */
public final class AdShownListener implements AdListener {
    public final BaseSimpleActivity activity;

    public AdShownListener(BaseSimpleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoaded() {
    }

    @Override
    public void onError() {
        activity.setAdTarget(null);
    }

    @Override
    public void onAdDismissed() {
    }

    @Override
    public void onReady() {
    }
}

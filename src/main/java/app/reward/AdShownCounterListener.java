package app.reward;

import com.talribex.instaclip.App;

import app.coroutine.BaseSimpleActivity;

/**
 * Listener for a Tapsell Plus ad shown by BaseSimpleActivity.showTapsellAd: each ad that opens
 * is counted in App.adCounter.
 */
public final class AdShownCounterListener implements AdListener {
    public final BaseSimpleActivity activity;

    public AdShownCounterListener(BaseSimpleActivity activity) {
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
        App.instance.adCounter++;
    }

    @Override
    public void onReady() {
    }
}

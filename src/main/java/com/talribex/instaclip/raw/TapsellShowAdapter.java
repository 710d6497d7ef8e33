/*
 * Forwards Tapsell show events to an AdListener under other names: closed calls onLoaded and
 * opened calls onAdDismissed.
 */
package com.talribex.instaclip.raw;

import app.reward.AdListener;

import ir.tapsell.sdk.TapsellAdShowListener;

public final class TapsellShowAdapter extends TapsellAdShowListener {

    public final AdListener listener;

    public TapsellShowAdapter(AdListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public void onClosed() {
        listener.onLoaded();
    }

    @Override
    public void onOpened() {
        listener.onAdDismissed();
    }

    @Override
    public void onRewarded(boolean completed) {
        super.onRewarded(completed);
        // onReady fires only for a completed reward; an incomplete one reaches only the
        // superclass.
        if (completed) {
            this.listener.onReady();
        }
    }

    public final AdListener getListener() {
        return listener;
    }
}

/*
 * Forwards Tapsell Plus show events to an AdListener under other names: closed calls onLoaded,
 * opened calls onAdDismissed, rewarded calls onReady, and an error calls onError without its
 * message.
 */
package com.talribex.instaclip.raw;

import app.reward.AdListener;

import ir.tapsell.plus.AdShowListener;

public final class AdShowAdapter extends AdShowListener {

    public final AdListener listener;

    public AdShowAdapter(AdListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public void onClosed() {
        this.listener.onLoaded();
    }

    @Override
    public void onError(String error) {
        this.listener.onError();
    }

    @Override
    public void onOpened() {
        this.listener.onAdDismissed();
    }

    @Override
    public void onRewarded() {
        this.listener.onReady();
    }

    public final AdListener getListener() {
        return listener;
    }
}

/*
 * One object acts as both the load listener and the completion listener of a Tapsell native video
 * ad, and reports to an AdRequestCallback2. A filled request hands the ad to onSuccess and a
 * finished show calls onClosed. Failures map to codes: 0 for an error (message dropped), 1 for no
 * ad available and 2 for no network.
 */
package com.talribex.instaclip.raw;

import app.reward.AdRequestCallback2;

import ir.tapsell.sdk.nativeads.TapsellNativeVideoAd;
import ir.tapsell.sdk.nativeads.TapsellNativeVideoAdCompletionListener;
import ir.tapsell.sdk.nativeads.TapsellNativeVideoAdLoadListener;

public final class TapsellNativeVideoAdapter
        implements TapsellNativeVideoAdLoadListener, TapsellNativeVideoAdCompletionListener {

    public final AdRequestCallback2 callback;

    public TapsellNativeVideoAdapter(AdRequestCallback2 callback) {
        super();
        this.callback = callback;
    }

    @Override
    public void onAdShowFinished(String ad) {
        this.callback.onClosed();
    }

    @Override
    public void onError(String error) {
        this.callback.onFailed(0);
    }

    @Override
    public void onNoAdAvailable() {
        this.callback.onFailed(1);
    }

    @Override
    public void onNoNetwork() {
        this.callback.onFailed(2);
    }

    @Override
    public void onRequestFilled(TapsellNativeVideoAd ad) {
        this.callback.onSuccess(ad);
    }

    public final AdRequestCallback2 getCallback() {
        return callback;
    }
}

package com.talribex.instaclip.raw;

import app.reward.AdRequestCallback2;

import ir.tapsell.sdk.TapsellAdRequestListener;

public final class TapsellRequestAdapter extends TapsellAdRequestListener {

    public final AdRequestCallback2 callback;

    public TapsellRequestAdapter(AdRequestCallback2 callback) {
        super();
        this.callback = callback;
    }

    @Override
    public void onAdAvailable(String adId) {
        callback.onSuccess(adId);
    }

    @Override
    public void onError(String message) {
        // Code 0 only when e0.t.h.a accepts the message against "d unav"; a null message always
        // gives 1.
        callback.onFailed((message == null || !e0.t.h.a(message, "d unav", true)) ? 1 : 0);
    }
}

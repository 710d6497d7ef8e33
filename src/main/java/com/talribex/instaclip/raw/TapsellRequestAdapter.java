package com.talribex.instaclip.raw;

import app.reward.AdRequestCallback2;

import ir.tapsell.sdk.TapsellAdRequestListener;

import kotlin.text.StringsKt;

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
        // Code 0 only when the message contains "d unav" (ignoring case); a null message always
        // gives 1.
        callback.onFailed((message == null || !StringsKt.contains(message, "d unav", true)) ? 1 : 0);
    }
}

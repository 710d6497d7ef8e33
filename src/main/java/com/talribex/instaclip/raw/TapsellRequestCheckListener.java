/*
 * Reports a Tapsell ad request to an AdRequestCallback2 and treats an available ad with a null id
 * as a failure. That case and any error both give onFailed(0), so the code alone cannot tell them
 * apart.
 */
package com.talribex.instaclip.raw;

import app.reward.AdRequestCallback2;

import ir.tapsell.sdk.TapsellAdRequestListener;

public final class TapsellRequestCheckListener extends TapsellAdRequestListener {

    public final AdRequestCallback2 callback;

    public TapsellRequestCheckListener(AdRequestCallback2 callback) {
        super();
        this.callback = callback;
    }

    @Override
    public void onAdAvailable(String adId) {
        if (adId == null) {
            callback.onFailed(0);
        } else {
            callback.onSuccess(adId);
        }
    }

    @Override
    public void onError(String message) {
        callback.onFailed(0);
    }

    public final AdRequestCallback2 getCallback() {
        return callback;
    }
}

/*
 * Passes a Tapsell Plus request result on to an AdRequestCallback2. Any error becomes onFailed(0)
 * with its message dropped, and a response becomes onSuccess(null), so no ad object or id is
 * handed on.
 */
package com.talribex.instaclip.raw;

import app.reward.AdRequestCallback2;

import ir.tapsell.plus.AdRequestCallback;

public final class AdRequestCallbackAdapter extends AdRequestCallback {

    public final AdRequestCallback2 callback;

    public AdRequestCallbackAdapter(AdRequestCallback2 callback) {
        super();
        this.callback = callback;
    }

    @Override
    public void error(String error) {
        this.callback.onFailed(0);
    }

    @Override
    public void response() {
        this.callback.onSuccess(null);
    }

    public final AdRequestCallback2 getCallback() {
        return callback;
    }
}

package com.talribex.instaclip.raw;

import app.reward.StatusListener;

import ir.tapsell.sdk.vast.TapsellVast;

/**
 * Connects a VAST ad player to a StatusListener.
 */
public final class VastHelper {
    private VastHelper() {
    }

    public static void setVastListener(TapsellVast vast, StatusListener listener) {
        vast.setTapsellVastAdsListener(new VastHelper$setVastListener$1(listener));
    }
}

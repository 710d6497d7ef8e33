/*
 * Turns Tapsell VAST ad events into StatusListener calls. An error passes its text to onResult, a
 * content pause request calls onDone, a content resume request calls onCancel, and every other
 * event is ignored.
 */
package com.talribex.instaclip.raw;

import app.reward.StatusListener;

import ir.tapsell.sdk.vast.AdEvent;
import ir.tapsell.sdk.vast.TapsellVastAdsListener;

public final class VastHelper$setVastListener$1 implements TapsellVastAdsListener {
   public final StatusListener $listener;

   public VastHelper$setVastListener$1(StatusListener listener) {
      this.$listener = listener;
   }

   @Override
   public void onAdError(String error) {
      this.$listener.onResult(error);
   }

   @Override
   public void onAdEvent(AdEvent event) {
      AdEvent pauseRequested = AdEvent.CONTENT_PAUSE_REQUESTED;
      if (event == pauseRequested) {
         this.$listener.onDone();
      } else if (event == AdEvent.CONTENT_RESUME_REQUESTED) {
         this.$listener.onCancel();
      }

   }
}

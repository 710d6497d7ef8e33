/*
 * Coroutine body that asks the ad SDK for a native banner on behalf of a NativeBannerAd. The
 * banner's stale flag picks the route: either TapsellPlus.requestNativeBanner with the activity
 * and nativeListener, or TapsellNativeBannerManager.getAd with the container's context and
 * bannerListener. The result reaches the banner through that listener, and the coroutine itself
 * returns Unit.
 */
package app.reward;

import app.coroutine.BasePostActivity;

import common.util.CoroutineUtils;

import ir.tapsell.plus.TapsellPlus;
import ir.tapsell.sdk.nativeads.TapsellNativeBannerManager;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class BannerRequestSuspend extends SuspendLambda implements Function2<Object, Object, Object> {
   public CoroutineScope scope;
   public final BasePostActivity activity;
   public final NativeBannerAd banner;

   @Override
   public final Object invokeSuspend(Object result) {
      CoroutineUtils.throwOnFailure(result);
      if (NativeBannerAd.isStale(this.banner)) {
         TapsellPlus.requestNativeBanner(this.activity, "YOUR_NATIVE_BANNER_ZONE_ID", this.banner.nativeListener);
      } else {
         TapsellNativeBannerManager.getAd(this.banner.container.getContext(), "YOUR_NATIVE_BANNER_ZONE_ID", this.banner.bannerListener);
      }

      return Unit.INSTANCE;
   }

   /**
    * Makes a fresh instance for each launch with the same activity and banner, and records the
    * scope.
    */
   @Override
   public final Continuation<Unit> create(Object value, Continuation<?> completion) {

      BannerRequestSuspend created = new BannerRequestSuspend(this.activity, completion, this.banner);
      created.scope = (CoroutineScope)value;
      return (Continuation<Unit>) (Continuation) created;
   }

   /**
    * Runs the same request directly on this instance without going through create; the branch is
    * chosen from isStale at call time.
    */
   @Override
   public final Object invoke(Object value, Object completion) {
      Continuation continuation = (Continuation) completion;
      BasePostActivity requestActivity = this.activity;
      NativeBannerAd requestBanner = this.banner;
      if (continuation != null) {
         continuation.getContext();
      }
      CoroutineScope coroutineScope = (CoroutineScope) value;
      CoroutineUtils.throwOnFailure(Unit.INSTANCE);
      if (NativeBannerAd.isStale(requestBanner)) {
         TapsellPlus.requestNativeBanner(requestActivity, "YOUR_NATIVE_BANNER_ZONE_ID", requestBanner.nativeListener);
      } else {
         TapsellNativeBannerManager.getAd(requestBanner.container.getContext(), "YOUR_NATIVE_BANNER_ZONE_ID", requestBanner.bannerListener);
      }
      return Unit.INSTANCE;
   }

   /**
    * Arity 2 matches invoke's two arguments, the scope and the continuation.
    */
   public BannerRequestSuspend(BasePostActivity activity, Continuation completion, NativeBannerAd banner) {
      super(2, completion);
      this.activity = activity;
      this.banner = banner;
   }
}

/*
 * Coroutine body launched after a banner ad arrives; it displays the ad through the banner's own
 * methods.
 */
package app.reward;

import common.util.CoroutineUtils;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class BannerViewSuspend extends SuspendLambda implements Function2<Object, Object, Object> {
   public CoroutineScope scope;
   public final NativeBannerAd banner;

   @Override
   public final Object invokeSuspend(Object result) {
      CoroutineUtils.throwOnFailure(result);
      // When the banner is not stale and has no adId, this restores the card's content and returns
      // Unit; otherwise showBanner's Boolean becomes the result. In stale mode onSuccess leaves
      // adId as an empty string, so showBanner runs.
      if (!app.reward.NativeBannerAd.isStale(this.banner) && this.banner.adId == null) {
         this.banner.showContent(true);
         return Unit.INSTANCE;
      }
      return this.banner.showBanner();
   }

   @Override
   public final Continuation<Unit> create(Object value, Continuation<?> completion) {

      BannerViewSuspend created = new BannerViewSuspend(completion, this.banner);
      created.scope = (CoroutineScope)value;
      return (Continuation<Unit>) (Continuation) created;
   }

   @Override
   public final Object invoke(Object value, Object completion) {
      // Builds a fresh instance through create and runs it with Unit as the resume value.
      return ((BannerViewSuspend) (Object) create(value, (Continuation)completion)).invokeSuspend(Unit.INSTANCE);
   }

   public BannerViewSuspend(Continuation completion, NativeBannerAd banner) {
      super(2, completion);
      this.banner = banner;
   }
}

/*
 * Coroutine body that tries to show a loaded NativeVideoAd and completes with the Boolean that
 * showVideo returns. create clones it per launch with the scope, and invoke runs the same check
 * directly on the stored video.
 */
package app.reward;

import common.util.CoroutineUtils;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class VideoCheckSuspend extends SuspendLambda implements Function2<Object, Object, Object> {
   public CoroutineScope scope;
   public final NativeVideoAd video;

   @Override
   public final Object invokeSuspend(Object result) {
      CoroutineUtils.throwOnFailure(result);
      // The boolean is boxed, so the coroutine's result is a Boolean rather than Unit.
      return NativeVideoAd.isVideoShown(this.video);
   }

   @Override
   public final Continuation<Unit> create(Object value, Continuation<?> completion) {

      app.reward.VideoCheckSuspend created = new VideoCheckSuspend(completion, this.video);
      created.scope = (CoroutineScope)value;
      return (Continuation<Unit>) (Continuation) created;
   }

   /**
    * Arity 2 matches invoke's scope and continuation arguments.
    */
   public VideoCheckSuspend(Continuation completion, NativeVideoAd video) {
      super(2, completion);
      this.video = video;
   }

   /**
    * Runs the check on this instance without creating a new one.
    */
   @Override
   public final Object invoke(Object value, Object completion) {
      Continuation continuation = (Continuation) completion;
      NativeVideoAd checkedVideo = this.video;
      if (continuation != null) {
         continuation.getContext();
      }
      CoroutineScope coroutineScope = (CoroutineScope) value;
      CoroutineUtils.throwOnFailure(Unit.INSTANCE);
      return NativeVideoAd.isVideoShown(checkedVideo);
   }
}

/*
 * Coroutine body that starts loading a native video ad for a NativeVideoAd. It works out one
 * autoPlay switch from RewardAdManager.nativeReady, the app's vibrate setting and the active
 * network. It then configures the SDK loader with the item_native_video template and its view ids.
 * The ad is delivered later through the owner's videoListener, not through this coroutine's Unit
 * result.
 */
package app.reward;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import com.talribex.instaclip.App;
import com.talribex.instaclip.R;

import app.data.ads.RewardAdManager;

import common.util.CoroutineUtils;

import ir.tapsell.sdk.nativeads.TapsellNativeVideoAdLoader;
import ir.tapsell.sdk.nativeads.TapsellNativeVideoIconSet;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class VideoLoadSuspend extends SuspendLambda implements Function2<Object, Object, Object> {
   public CoroutineScope scope;
   public final NativeVideoAd owner;

   @Override
   public final Object invokeSuspend(Object result) {
      CoroutineUtils.throwOnFailure(result);
      // Auto-play and the mute button are only enabled when connected over Wi-Fi
      boolean autoPlay = true;
      // Both settings must be on before the network is checked; e.g. nativeReady true, vibrate
      // true and a cellular network still give false.
      if (RewardAdManager.INSTANCE.nativeReady && App.instance.vibrate) {
         Object systemService = NativeVideoAd.getParentView(this.owner).getContext().getSystemService("connectivity");
         // A missing service, or one that is not a ConnectivityManager, counts as not on Wi-Fi.
         ConnectivityManager manager = systemService instanceof ConnectivityManager ? (ConnectivityManager) systemService : null;
         boolean onWifi;
         if (manager != null) {
            // API 23 and up test the active network's transport; older versions ask for the
            // network of type 1 (TYPE_WIFI) and whether it is connected.
            if (Build.VERSION.SDK_INT >= 23) {
               Network activeNetwork = manager.getActiveNetwork();
               // No active network, or no capabilities for it, also counts as not on Wi-Fi.
               if (activeNetwork != null) {
                  NetworkCapabilities capabilities = manager.getNetworkCapabilities(activeNetwork);
                  onWifi = capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
               } else {
                  onWifi = false;
               }
            } else {
               NetworkInfo networkInfo = manager.getNetworkInfo(1);
               onWifi = networkInfo != null && networkInfo.isConnected();
            }
         } else {
            onWifi = false;
         }
         if (!onWifi) {
            autoPlay = false;
         }
      } else {
         autoPlay = false;
      }
      // The one autoPlay value drives auto-start, the mute button and initial muting, so a video
      // that auto-starts also starts muted; the fullscreen button is always off.
      new TapsellNativeVideoAdLoader.Builder()
              .setContentViewTemplate(R.layout.item_native_video)
              .setAutoStartVideoOnScreenEnabled(autoPlay)
              .setFullscreenBtnEnabled(false)
              .setMuteVideoBtnEnabled(autoPlay)
              .setCTAButtonId(R.id.tapsell_nativead_cta)
              .setDescriptionId(R.id.tapsell_nativead_description)
              .setTitleId(R.id.tapsell_nativead_title)
              .setSponsoredId(R.id.tapsell_nativead_sponsored)
              .setLogoId(R.id.tapsell_nativead_logo)
              .setVideoId(R.id.tapsell_nativead_video)
              .setMuteVideo(autoPlay)
              .setIconSet(new TapsellNativeVideoIconSet.Builder()
              .setPlayIcon(R.drawable.ic_play_button).create())
              .loadAd(NativeVideoAd.getParentView(this.owner).getContext(), "YOUR_NATIVE_VIDEO_ZONE_ID", this.owner.videoListener);
      return Unit.INSTANCE;
   }

   @Override
   public final Continuation<Unit> create(Object value, Continuation<?> continuation) {

      app.reward.VideoLoadSuspend created = new VideoLoadSuspend(continuation, this.owner);
      created.scope = (CoroutineScope)value;
      return (Continuation<Unit>) (Continuation) created;
   }

   @Override
   public final Object invoke(Object value, Object completion) {
      // Builds a fresh instance through create and runs it with Unit as the resume value.
      return ((VideoLoadSuspend) (Object) create(value, (Continuation)completion)).invokeSuspend(Unit.INSTANCE);
   }

   public VideoLoadSuspend(Continuation completion, NativeVideoAd owner) {
      super(2, completion);
      this.owner = owner;
   }
}

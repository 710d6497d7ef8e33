/*
 * Kotlin SuspendLambda of arity two, written in Java. invoke builds a fresh copy through create,
 * which stores the launching CoroutineScope, and runs invokeSuspend on it once. invokeSuspend
 * never suspends: it starts a Tapsell streamed-ad request and returns Unit at once, so the
 * coroutine ends before any ad arrives. Later, an available ad is shown with back disabled, in
 * immersive mode and with a dialog, and its events go through TapsellShowAdapter to
 * RewardListener, whose onReady alone calls onRewarded. A request error shows a no-ad message
 * instead. Both callbacks do nothing once the activity is finishing.
 */
package app.reward;

import android.app.Activity;

import com.talribex.instaclip.R;
import com.talribex.instaclip.raw.TapsellShowAdapter;

import app.data.ads.UiHelper;
import common.util.CoroutineUtils;
import ir.tapsell.sdk.Tapsell;
import ir.tapsell.sdk.TapsellAdRequestListener;
import ir.tapsell.sdk.TapsellAdRequestOptions;
import ir.tapsell.sdk.TapsellShowOptions;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Coroutine body that asks for a rewarded video and shows it once it arrives. Only a completed
 * video (onReady) runs onRewarded; without an ad the user is told so and nothing is unlocked.
 */
public final class RequestVideoAdCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public CoroutineScope scope;
    public final Activity activity;
    public final Function1 onRewarded;

    public RequestVideoAdCoroutine(Activity activity, Function1 onRewarded, Continuation completion) {
        // The arity 2 matches Function2; completion is resumed when the body returns.
        super(2, completion);
        this.activity = activity;
        this.onRewarded = onRewarded;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        RequestVideoAdCoroutine created = new RequestVideoAdCoroutine(this.activity, this.onRewarded, completion);
        // The builder passes the CoroutineScope receiver as the first argument of invoke.
        created.scope = (CoroutineScope) value;
        return (Continuation<Unit>) (Continuation) created;
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        // Each invoke runs on a new instance, so one lambda object can be launched repeatedly
        // without runs sharing field state.
        return ((RequestVideoAdCoroutine) (Object) create(value, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineUtils.throwOnFailure(result);
        // Copied to final locals so the anonymous listener can capture them.
        final Activity host = this.activity;
        final Function1 reward = this.onRewarded;
        Tapsell.requestAd(host, "YOUR_REWARDED_VIDEO_ZONE_ID",
                new TapsellAdRequestOptions(TapsellAdRequestOptions.CACHE_TYPE_STREAMED),
                new TapsellAdRequestListener() {
                    @Override
                    public void onAdAvailable(String adId) {
                        // The callback can arrive after the user has left the screen; nothing is
                        // shown on a finishing activity.
                        if (host.isFinishing()) {
                            return;
                        }
                        TapsellShowOptions options = new TapsellShowOptions();
                        options.setBackDisabled(true);
                        options.setImmersiveMode(true);
                        options.setShowDialog(true);
                        Tapsell.showAd(host, "YOUR_REWARDED_VIDEO_ZONE_ID", adId, options,
                                new TapsellShowAdapter(new RewardListener(reward)));
                    }

                    @Override
                    public void onError(String message) {
                        // The no-ad message is likewise skipped for a finishing activity.
                        if (!host.isFinishing()) {
                            UiHelper.showMessage(host, host.getString(R.string.no_ad_available), false, true, false, 16);
                        }
                    }
                });
        // Returning Unit rather than a suspension marker ends the coroutine here; the reward
        // reaches the caller only through the listener, never through the coroutine's result.
        return Unit.INSTANCE;
    }

    /** Runs the reward only when the video was watched to the end. */
    static final class RewardListener implements AdListener {
        final Function1 reward;

        RewardListener(Function1 reward) {
            this.reward = reward;
        }

        @Override
        public void onLoaded() {
        }

        @Override
        public void onError() {
        }

        @Override
        public void onAdDismissed() {
        }

        @Override
        public void onReady() {
            // onError and onAdDismissed do nothing, so a video that fails or is closed early
            // unlocks nothing; onRewarded is called with Unit as its argument.
            this.reward.invoke(Unit.INSTANCE);
        }
    }
}

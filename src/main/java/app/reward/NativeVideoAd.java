/*
 * Feed card holder that loads a native video ad and places it in its container in place of the
 * shimmer placeholder. loadVideo launches VideoLoadSuspend to start the SDK loader with
 * videoListener, and results arrive in onSuccess or onFailed. onSuccess stores the ad and launches
 * VideoCheckSuspend, whose showVideo call adds the ad view, updates layout and clears
 * showingShimmer. onClosed counts closings on the shared RewardAdManager and launches
 * SetVideoAdSeenCoroutine once the count reaches flagL.
 */
package app.reward;

import android.content.Context;
import android.os.SystemClock;
import android.widget.FrameLayout;

import app.coroutine.BasePostActivity;
import app.coroutine.BaseSimpleActivity;
import app.data.ads.RewardAdManager;
import app.data.ads.SetVideoAdSeenCoroutine;
import app.feed.card.ShimmerHolder;
import app.feed.menu.ResizableCardView;

import com.talribex.instaclip.raw.TapsellNativeVideoAdapter;

import common.util.CoroutineUtils;

import ir.tapsell.sdk.nativeads.TapsellNativeVideoAd;

import java.lang.ref.WeakReference;

public final class NativeVideoAd extends ShimmerHolder implements AdRequestCallback2 {
    public final WeakReference<BasePostActivity> contextRef;
    public TapsellNativeVideoAdapter videoListener;
    public TapsellNativeVideoAd videoAd;

    public NativeVideoAd(ResizableCardView holder, BasePostActivity activity) {
        super(holder);
        contextRef = new WeakReference<>(activity);
        this.videoListener = new TapsellNativeVideoAdapter(this);
        this.loadVideo(this.placeholderEnabled);
    }

    /**
     * Returns true when the ad is already visible, and false when none is loaded or adding it
     * throws.
     */
    public final boolean showVideo() {
        if (container.getContext() != null) {
            if (visible)
                return true;
            if (this.videoAd == null)
                return false;
            try {
                this.recyclerParent.setCanRequestLayout(false);
                this.showContent(false);
                // visible is set before adding, so the early return above keeps the ad from being
                // added twice.
                this.visible = true;
                TapsellNativeVideoAd adInstance = this.videoAd;
                if (adInstance != null)
                    adInstance.addToParentView(this.container);

                this.recyclerParent.setCanRequestLayout(true);
                this.recyclerParent.setChangeLayoutParamSize(true);
                this.recyclerParent.requestLayout();
                this.placeholderEnabled = false;
                this.refreshNeeded = true;
                this.lastShownTime = SystemClock.uptimeMillis();
                // The load ends here rather than in onSuccess, which leaves showingShimmer set for
                // a loaded ad.
                this.showingShimmer = false;
                return true;
            } catch (Throwable ignored) {
                // On failure, visible is cleared and layout requests are enabled again, so later
                // calls can retry.
                this.visible = false;
                this.recyclerParent.setCanRequestLayout(true);
                return false;
            }
        }
        return true;
    }

    public final void loadVideo(boolean loadPlaceholder) {
        // A request is made when a load is forced or when no loaded ad could be shown.
        if (loadPlaceholder || !this.showVideo()) {
            if (!this.showingShimmer) {
                this.showingShimmer = true;
                this.showContent(false);
                this.showShimmer();
                // The old ad is dropped so showVideo cannot show it while the new request is
                // pending.
                this.videoAd = null;
                BasePostActivity activity = (BasePostActivity)contextRef.get();
                if (activity != null) {
                    try {
                        CoroutineUtils.launch(activity, null, null, new VideoLoadSuspend(null, this), 3, null);
                    } catch (Throwable ignored) {
                    }
                }
            }
        }
    }

    @Override
    public void bindContent() {
        // Only tries to show an ad that has already loaded; nothing is requested here.
        this.contentReady = false;
        this.showVideo();
    }

    @Override
    public void refreshIfStale(boolean heightChanged) {
        super.refreshIfStale(heightChanged);
        this.loadVideo(this.placeholderEnabled);
    }


    @Override
    public void onFailed(int adstate) {
        // Any state but 2 restores the card's content while the activity is alive; showingShimmer
        // is cleared in every case so the next loadVideo can run.
        if (adstate != 2) {
            BasePostActivity activity = (BasePostActivity)this.contextRef.get();
            if (activity != null) {
                this.showContent(true);
            }
        }

        this.showingShimmer = false;
    }

    @Override
    public void onSuccess(Object result) {
        // A null ad is handled like a failure, but only while the activity is alive.
        if (result == null) {
            BasePostActivity activity = (BasePostActivity)this.contextRef.get();
            if (activity != null) {
                this.showingShimmer = false;
                this.showContent(true);
            }
        } else {
            this.videoAd = (TapsellNativeVideoAd)result;
            TapsellNativeVideoAd ad = this.videoAd;
            if (ad != null) {
                // The completion listener is the same adapter used for loading.
                ad.setCompletionListener(this.videoListener);
            }

            // cooldownB on the shared manager counts each video ad that loads.
            ++RewardAdManager.INSTANCE.cooldownB;
            BasePostActivity activity = (BasePostActivity)this.contextRef.get();
            if (activity != null) {
                CoroutineUtils.launch(activity, null, null, new VideoCheckSuspend(null, this), 3, null);
            }
        }
    }

    @Override
    public void onClosed() {
        Context context = container.getContext();
        RewardAdManager manager = RewardAdManager.INSTANCE;
        // Pre-increment counts this close before the comparison; e.g. with flagL 3 the third close
        // is the first to launch the coroutine, and only when the context is a BaseSimpleActivity.
        if (++manager.cooldownA >= manager.flagL && context instanceof BaseSimpleActivity) {
            BaseSimpleActivity baseActivity =((BaseSimpleActivity)context);
            CoroutineUtils.async(baseActivity, null, null, new SetVideoAdSeenCoroutine(baseActivity, null), 3, null);
        }
    }

    /**
     * Static entry point used by VideoCheckSuspend; it shows the video as a side effect.
     */
    public static final boolean isVideoShown(NativeVideoAd video) {

        return video.showVideo();
    }

    /**
     * Gives VideoLoadSuspend the container whose context it uses.
     */
    public static final FrameLayout getParentView(NativeVideoAd video) {
        return video.container;
    }

    
}

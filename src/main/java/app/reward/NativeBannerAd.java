/*
 * Feed card holder that loads a native banner ad into its container and shows it in place of the
 * shimmer placeholder. The mode is fixed at construction: when RewardAdManager reports bannerReady
 * the holder is stale and works through TapsellPlus and nativeListener, otherwise through
 * TapsellNativeBannerManager and bannerListener. loadBanner launches BannerRequestSuspend, and the
 * SDK answers in onSuccess or onFailed. onSuccess launches BannerViewSuspend, which calls
 * showBanner to inflate and bind the ad.
 */
package app.reward;

import android.os.SystemClock;
import android.view.View;

import com.talribex.instaclip.R;
import com.talribex.instaclip.raw.AdRequestCallbackAdapter;
import com.talribex.instaclip.raw.TapsellRequestAdapter;

import app.coroutine.BasePostActivity;
import app.data.ads.RewardAdManager;
import app.data.ads.UiHelper;
import app.feed.card.ShimmerHolder;
import app.feed.menu.ResizableCardView;

import common.util.CoroutineUtils;

import ir.tapsell.plus.TapsellPlus;
import ir.tapsell.sdk.nativeads.TapsellNativeBannerManager;
import ir.tapsell.sdk.nativeads.TapsellNativeBannerViewManager;

import java.lang.ref.WeakReference;

public final class NativeBannerAd extends ShimmerHolder implements AdRequestCallback2 {

    /**
     * Weak reference so the holder does not keep the activity alive; each use checks for null
     * first.
     */
    public final WeakReference<BasePostActivity> contextRef;
    public TapsellNativeBannerViewManager bannerManager;
    public AdRequestCallbackAdapter nativeListener;
    public TapsellRequestAdapter bannerListener;
    /**
     * Null until the SDK reports success; a non-null value means an ad is ready for showBanner.
     */
    public String adId;

    public NativeBannerAd(ResizableCardView holder, BasePostActivity activity) {
        super(holder);
        this.contextRef = new WeakReference<>(activity);
        if (RewardAdManager.INSTANCE.bannerReady)
        {
            this.stale = true;
            nativeListener = new AdRequestCallbackAdapter(this);
        }
        else
            this.bannerListener = new TapsellRequestAdapter(this);
        // adId is still null here, so showBanner returns false and the request path is taken
        // whatever placeholderEnabled is.
        loadBanner(this.placeholderEnabled);
    }


    @Override
    public void bindContent() {
        this.contentReady = false;
        this.showBanner();
    }

    public final void loadBanner(boolean loadPlaceholder) {
        // E.g. with loadPlaceholder false and an ad already visible, showBanner returns true, so
        // no request is made.
        if (loadPlaceholder || !this.showBanner()) {
            // showingShimmer stays true until onSuccess or onFailed, so calls in between start no
            // second request.
            if (!this.showingShimmer) {
                this.showingShimmer = true;
                // adId is cleared so an older ad cannot be bound while the new request is pending.
                this.adId = null;
                this.showContent(false);
                this.showShimmer();
                BasePostActivity activity = contextRef.get();
                if (activity != null) {
                    CoroutineUtils.launch(activity, null, null, new BannerRequestSuspend(activity, null, this), 3, null);
                }
            }
        }
    }


    @Override
    public void refreshIfStale(boolean heightChanged) {
        super.refreshIfStale(heightChanged);
        this.loadBanner(this.placeholderEnabled);
    }

    public static final boolean isStale(NativeBannerAd banner) {

        return banner.stale;
    }

    public final boolean showBanner() {
        // Returns true without rebinding when the ad is already visible, so a shown ad is never
        // bound twice.
        if (this.adId == null)
            return false;
        else if (this.visible) {
            return true;
        } else {
            // Layout requests from the recycler parent are held off while the ad views are
            // inflated and bound, then re-enabled before one requestLayout.
            recyclerParent.setCanRequestLayout(false);
            this.showContent(false);
            if (this.stale) {
                BasePostActivity activity = contextRef.get();
                if (activity == null) {
                    return false;
                }
                // Stale mode lets TapsellPlus inflate item_native_banner into the container and
                // show the ad by zone, so adId is not passed.
                TapsellPlus.showAd(activity, TapsellPlus.createAdHolder(activity, this.container, R.layout.item_native_banner), "YOUR_NATIVE_BANNER_ZONE_ID");
            } else {
                // Built once and reused on later binds.
                if (this.bannerManager == null) {
                    this.bannerManager = (new TapsellNativeBannerManager.Builder()).setParentView(this.container).setCTAButtonId(R.id.tapsell_nativead_cta).setDescriptionId(R.id.tapsell_nativead_description).setTitleId(R.id.tapsell_nativead_title).setSponsoredId(R.id.tapsell_nativead_sponsored).setLogoId(R.id.tapsell_nativead_logo).setBannerId(R.id.tapsell_nativead_banner).setContentViewTemplate(R.layout.item_native_banner).inflateTemplate(this.container.getContext());
                }

                View adMobBanner = this.container.findViewById(R.id.tapsell_nativead_banner_admob);
                if (adMobBanner != null) {
                    // 8 is View.GONE: the template's second banner view is removed from layout so
                    // it takes no space.
                    adMobBanner.setVisibility(8);
                }
                TapsellNativeBannerManager.bindAd(this.container.getContext(), this.bannerManager, "YOUR_NATIVE_BANNER_ZONE_ID", this.adId);
            }

            recyclerParent.setCanRequestLayout(true);

            recyclerParent.requestLayout();
            // Clearing placeholderEnabled makes later refreshes try showBanner first rather than
            // force a new load; lastShownTime takes the current uptime.
            this.placeholderEnabled = false;
            this.refreshNeeded = true;
            this.lastShownTime = SystemClock.uptimeMillis();
            this.visible = true;
            return true;
        }
    }

    @Override
    public void onFailed(int adstate) {
        // For adstate 1 showingShimmer is kept true, so loadBanner starts no new request; other
        // states clear it below.
        if (adstate == 1) {
            this.showingShimmer = true;
        } else {
            // Content is restored only in stale mode with a network connection. Without an adId,
            // the placeholder is taken down and the card keeps no height.
            if (this.stale && this.container.getContext() != null && UiHelper.isNetworkConnected(this.container.getContext())) {
                if (this.adId != null) {
                    BasePostActivity activity = (BasePostActivity)this.contextRef.get();
                    if (activity != null) {
                        this.showContent(true);
                    }
                } else {
                    this.showContent(true);
                    this.container.setMinimumHeight(0);
                }
            }

            this.showingShimmer = false;
        }

    }

    @Override
    public void onSuccess(Object result) {
        if (this.stale) {
            // Stale mode binds by zone rather than by id, so the SDK result is discarded and only
            // adId being non-null matters.
            result = "";
        }

        this.adId = (String)result;
        // If the card is not loaded yet, the ad waits in adId until bindContent or loadBanner
        // calls showBanner.
        if (this.loaded) {
            BasePostActivity activity = (BasePostActivity) this.contextRef.get();
            if (activity != null) {
                CoroutineUtils.launch(activity, null, null, new BannerViewSuspend(null, this), 3, null);
            }
        }

        this.showingShimmer = false;
    }

    @Override
    public void onClosed() {
    }
}

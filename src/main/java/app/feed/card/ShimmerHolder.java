package app.feed.card;

import android.graphics.Color;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.Shimmer;
import com.facebook.shimmer.ShimmerFrameLayout;

import app.glide.ScreenUtils;
import app.data.ads.FontUtils;
import app.feed.menu.AspectRatioView;
import app.feed.menu.ResizableCardView;

/**
 * Card that shows a shimmering placeholder until its content is ready. Meanwhile it keeps a
 * minimum height of three quarters of the screen width.
 */
public abstract class ShimmerHolder extends RecyclerView.ViewHolder {

    public final ResizableCardView recyclerParent;
    public long lastShownTime;
    public boolean visible;
    public boolean contentReady;
    public boolean stale;
    public boolean loaded;
    public boolean placeholderEnabled = true;
    public boolean refreshNeeded = true;
    public boolean showingShimmer;
    public FrameLayout container;
    public ShimmerFrameLayout shimmerLayout;


    public ShimmerHolder(ResizableCardView parent) {
        super(parent);
        this.recyclerParent = parent;

        container = parent;
        FontUtils.applyFontToGroup(parent, 1);
        container.setMinimumHeight(getPlaceholderHeight());
    }

    public abstract void bindContent();

    public final int getPlaceholderHeight() {
        // For example, a screen 1080 px wide gives 810 px.
        return ScreenUtils.getScreenWidth(container.getContext()) * 3 / 4;
    }

    public void refreshIfStale(boolean force) {
        if (!refreshNeeded || force) return;

        long now = SystemClock.uptimeMillis();
        // The card is stale after more than 4 s since lastShownTime. A lastShownTime later than
        // now also counts as stale.
        if (now - lastShownTime > 4000 || now < lastShownTime) {
            placeholderEnabled = true;
            refreshNeeded = false;
        }
    }

    public final void showContent(boolean loaded) {
        this.visible = false;
        this.contentReady = loaded;

        container.removeAllViews();

        // When already loaded, the placeholder is removed and the height is left as it is.
        if (loaded && this.loaded) return;

        shimmerLayout = null;
        container.setMinimumHeight(loaded ? 0 : getPlaceholderHeight());

        // While requests are blocked, the new height is laid out by one request let through, and
        // the block is then put back.
        if (!recyclerParent.getCanRequestLayout()) {
            recyclerParent.setCanRequestLayout(true);
            recyclerParent.requestLayout();
            recyclerParent.setCanRequestLayout(false);
        }
    }

    // Shows a shimmering placeholder: a small avatar block over a 16:9 body block.
    public final void showShimmer() {
        ShimmerFrameLayout current = shimmerLayout;
        // Only one shimmer exists at a time, so this returns if the current one is still attached.
        if (current != null && container.findViewById(current.getId()) != null) return;

        // Layout requests are blocked while the placeholder is built, allowed only for the addView
        // below, and then blocked again.
        recyclerParent.setCanRequestLayout(false);
        container.setMinimumHeight(getPlaceholderHeight());

        ShimmerFrameLayout shimmer = new ShimmerFrameLayout(container.getContext());
        shimmer.setShimmer(new Shimmer.AlphaHighlightBuilder()
                .setDirection(Shimmer.Direction.RIGHT_TO_LEFT)
                .setBaseAlpha(0.7F)
                .setDuration(2000L)
                .build());
        if (!visible) shimmer.startShimmer();

        shimmer.setId(ViewCompat.generateViewId());
        shimmer.setLayoutParams(new FrameLayout.LayoutParams(-1, -2));
        shimmerLayout = shimmer;

        // Black at alpha 50 of 255, a light gray over the card.
        int overlayColor = Color.argb(50, 0, 0, 0);

        View avatar = new View(container.getContext());
        int avatarSize = ScreenUtils.dpToPx(32);
        avatar.setBackgroundColor(overlayColor);
        FrameLayout.LayoutParams avatarParams = new FrameLayout.LayoutParams(avatarSize, avatarSize);
        avatarParams.gravity = Gravity.LEFT;
        avatarParams.setMargins(
                ScreenUtils.dpToPx(5),
                ScreenUtils.dpToPx(5),
                0,
                0
        );
        avatar.setLayoutParams(avatarParams);

        AspectRatioView body = new AspectRatioView(container.getContext());
        body.setAspectRatio(1.77F);
        body.setBackgroundColor(overlayColor);
        FrameLayout.LayoutParams bodyParams = new FrameLayout.LayoutParams(-1, -2);
        bodyParams.setMargins(0,
                ScreenUtils.dpToPx(40),
                0,
                ScreenUtils.dpToPx(44));
        body.setLayoutParams(bodyParams);

        shimmerLayout.addView(avatar);
        shimmerLayout.addView(body);

        recyclerParent.setCanRequestLayout(true);
        container.addView(shimmerLayout);
        recyclerParent.setCanRequestLayout(false);
    }
}

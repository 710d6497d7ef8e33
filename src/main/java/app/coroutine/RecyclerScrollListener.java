package app.coroutine;

import androidx.recyclerview.widget.RecyclerView;

import com.talribex.instaclip.App;

public final class RecyclerScrollListener extends RecyclerView.OnScrollListener {
    public final PostFeedFragment owner;
    public final int threshold;

    public RecyclerScrollListener(PostFeedFragment postFeedFragment, int i) {
        super();
        this.owner = postFeedFragment;
        this.threshold = i;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int i) {
        // When the list comes to rest (state 0, idle), auto-play tries to start a video in the
        // forward direction.
        if (App.instance.autoPlay && i == 0) {
            owner.tryAutoPlay(recyclerView, true);
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int i, int i2) {
        PostFeedFragment owner = this.owner;
        // settleCounter adds up every vertical delta, negative ones included, even while auto-play
        // is off.
        int scrolled = owner.settleCounter += i2;
        if (App.instance.autoPlay) {
            int threshold = this.threshold;
            // Try auto-play on slow scrolls once the list has moved past the threshold.
            if (i2 < threshold && i2 > -threshold && scrolled > threshold) {
                // Direction follows the sign of dy; a positive value means scrolling down.
                owner.tryAutoPlay(recyclerView, i2 > 0);
            }
        }
    }
}

package app.feed.adapter;

import app.feed.card.PostHolder;

public final class LikeRunnable implements Runnable {
    public LikeRunnable(FeedAdapter adapter, PostHolder card) {
        this.adapter = adapter;
        this.card = card;
    }

    /**
     * Sends the "lk" payload for the row of the card this runnable was built with.
     */
    @Override
    public final void run() {
        this.adapter.notifyItemChanged(this.card.getAdapterPosition(), "lk");
    }

    public final FeedAdapter adapter;
    public final PostHolder card;
}

/*
 * Runnable that, when run, marks the stored position as changed on the holder's adapter with
 * payload 13, so the rebind receives 13 in its payload list.
 */
package app.feed.adapter;

public final class DelayedNotifyTask implements Runnable {

    public final FeedAdapter.VideoHolder holder;

    public final int position;

    public DelayedNotifyTask(FeedAdapter.VideoHolder videoHolder, int i) {
        this.holder = videoHolder;
        this.position = i;
    }

    @Override
    public final void run() {
        this.holder.getAdapter().notifyItemChanged(this.position, 13);
    }
}

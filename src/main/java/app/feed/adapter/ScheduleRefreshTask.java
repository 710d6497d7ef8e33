package app.feed.adapter;

import app.download.parcel.ExtendedInfo;
import w.z.y_2;

/**
 * Reads the holder's info when run, not when created. mediaType 2 is passed to y_2.p0 as a flag,
 * and the result goes to y_2.n0 with the post activity.
 */
public final class ScheduleRefreshTask implements Runnable {

    public final FeedAdapter.GalleryHolder holder;

    public ScheduleRefreshTask(FeedAdapter.GalleryHolder galleryHolder) {
        this.holder = galleryHolder;
    }

    @Override
    public final void run() {
        ExtendedInfo info = this.holder.info;
        y_2.n0(y_2.p0(info.isbn, info.mediaType == 2, this.holder.info.archived, 0), this.holder.getAdapter().getPostActivity());
    }
}

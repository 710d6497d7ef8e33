package app.feed.adapter;

import app.download.parcel.ExtendedInfo;
import app.util.AppUtils;

/**
 * Reads the holder's info when run, not when created. Type 2 is passed to AppUtils.mediaPath as a
 * flag, and the result goes to AppUtils.downloadTarget with the post activity.
 */
public final class ScheduleRefreshTask implements Runnable {

    public final FeedAdapter.GalleryHolder holder;

    public ScheduleRefreshTask(FeedAdapter.GalleryHolder galleryHolder) {
        this.holder = galleryHolder;
    }

    @Override
    public final void run() {
        ExtendedInfo info = this.holder.data;
        AppUtils.downloadTarget(AppUtils.mediaPath(info.isbn, info.code == 2, this.holder.data.archived, 0), this.holder.getAdapter().postActivity());
    }
}

/*
 * Receives ad playback status for one feed video holder tied to one list position. Each callback
 * checks that the adapter's playingPosition is non-negative and equals that position before it
 * touches playback, so status for a video no longer playing is ignored. Cancel and result both end
 * the ad through onAdFinished, while done marks an ad as pending and saves where the content
 * stopped.
 */
package app.feed.adapter;

import app.reward.StatusListener;
import com.talribex.instaclip.ui.view.RecyclerVideoView;

public final class VideoPlaybackCallback implements StatusListener {

    public final FeedAdapter.VideoHolder holder;

    public final int position;

    public VideoPlaybackCallback(FeedAdapter.VideoHolder videoHolder, int i) {
        this.holder = videoHolder;
        this.position = i;
    }

    @Override
    public void onCancel() {
        FeedAdapter.VideoHolder videoHolder = this.holder;
        int i = videoHolder.getAdapter().playingPosition;
        if (i >= 0 && i == this.position) {
            videoHolder.onAdFinished();
        }
    }

    @Override
    public void onDone() {
        FeedAdapter.VideoHolder videoHolder = this.holder;
        FeedAdapter adapter = videoHolder.getAdapter();
        int i = adapter.playingPosition;
        if (i >= 0 && i == this.position) {
            videoHolder.adPending = true;
            adapter.vastRequested = true;
            RecyclerVideoView recyclerVideoView = videoHolder.videoView;
            // Remember where the content stopped so playback can resume after the ad
            if (recyclerVideoView != null && recyclerVideoView.isPrepared()) {
                recyclerVideoView.setSavedContentPosition(recyclerVideoView.getCurrentPosition());
            }
        }
    }

    @Override
    public void onResult(String str) {
        FeedAdapter.VideoHolder videoHolder = this.holder;
        // Set before the position check, so adPlayed becomes true even when the result arrives for
        // a video no longer playing.
        videoHolder.adPlayed = true;
        int i = videoHolder.getAdapter().playingPosition;
        if (i >= 0 && i == this.position) {
            videoHolder.onAdFinished();
        }
    }
}

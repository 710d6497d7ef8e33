package app.feed.adapter;

import app.feed.menu.video.callback.UploadListener;

/**
 * Upload progress toggles play or pause, and ready triggers a media click. Both progress values
 * are ignored, and onStart does nothing.
 */
public final class VideoUploadCallback implements UploadListener {

    public final FeedAdapter.VideoHolder holder;

    public VideoUploadCallback(FeedAdapter.VideoHolder videoHolder) {
        this.holder = videoHolder;
    }

    @Override
    public void onProgress(int i, int i2) {
        this.holder.onPlayPauseClick();
    }

    @Override
    public void onReady() {
        this.holder.onMediaClick();
    }

    @Override
    public void onStart() {
    }
}

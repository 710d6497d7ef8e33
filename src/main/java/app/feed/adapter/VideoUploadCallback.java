package app.feed.adapter;

import app.feed.widget.touch.TouchGestureDetector;

/**
 * Gestures on a feed video: a tap toggles play or pause, and a double tap triggers a media click.
 * The tap position is ignored, and a long press does nothing.
 */
public final class VideoUploadCallback implements TouchGestureDetector.Callback {

    public final FeedAdapter.VideoHolder holder;

    public VideoUploadCallback(FeedAdapter.VideoHolder videoHolder) {
        this.holder = videoHolder;
    }

    @Override
    public void onSingleTapUp(int i, int i2) {
        this.holder.onPlayPauseClick();
    }

    @Override
    public void onDoubleTap() {
        this.holder.onMediaClick();
    }

    @Override
    public void onLongPress() {
    }
}

package app.feed.card;

import app.feed.menu.gesture.DoubleTapGestureListener.DialogCallback;

/**
 * Forwards dialog events to the owning holder; canGoBack is true only while its media is playing.
 */
public final class ControllerCallback implements DialogCallback {

    public final MediaPostHolder owner;

    public ControllerCallback(MediaPostHolder mediaPostHolder) {
        this.owner = mediaPostHolder;
    }

    @Override
    public void onRetry() {
        owner.onMediaReset();
    }

    @Override
    public void onDismiss() {
        owner.onMediaClick();
    }

    @Override
    public boolean canGoBack() {
        return owner.isMediaPlaying();
    }
}

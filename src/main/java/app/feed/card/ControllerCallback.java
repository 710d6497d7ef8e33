package app.feed.card;

import app.feed.menu.gesture.DoubleTapGestureListener.DialogCallback;

/**
 * Forwards the media view's gestures to the owning holder: a double tap to onMediaClick, a long
 * press to isMediaPlaying (whose answer says whether it was handled).
 */
public final class ControllerCallback implements DialogCallback {

    public final MediaPostHolder owner;

    public ControllerCallback(MediaPostHolder mediaPostHolder) {
        this.owner = mediaPostHolder;
    }

    @Override
    public void onSingleTap() {
        owner.onExtraAction();
    }

    @Override
    public void onDoubleTap() {
        owner.onMediaClick();
    }

    @Override
    public boolean onLongPress() {
        return owner.isMediaPlaying();
    }
}

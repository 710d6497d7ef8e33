package app.coroutine;

import android.os.Bundle;

import com.talribex.instaclip.R;

import app.ui.dialog.ImageDialog;
import app.feed.menu.gesture.DoubleTapGestureListener;

/**
 * Gesture handler for a post. Single tap does nothing, double tap toggles the like, and long press
 * may open the image dialog. Both actions require isAdded() to be true.
 */
public final class PostOptionsCallback implements DoubleTapGestureListener.DialogCallback {
    public final PostFragment fragment;

    @Override
    public void onSingleTap() {
    }

    @Override
    public void onDoubleTap() {
        if (fragment.isAdded()) {
            fragment.toggleLike();
        }
    }

    @Override
    public boolean onLongPress() {
        if (fragment.isAdded() && fragment.getViewCreated()) {
            // Shows the post image in a dialog
            String imageUrl = fragment.post.hostName;
            ImageDialog dialog = new ImageDialog();
            Bundle bundle = new Bundle();
            bundle.putString("u", imageUrl);
            dialog.setArguments(bundle);
            dialog.show(fragment.getParentFragmentManager(), fragment.getString(R.string.dialog_image));
        }
        // Returns true even when no dialog opens, so every long press is reported as handled.
        return true;
    }

    public PostOptionsCallback(PostFragment fragment) {
        this.fragment = fragment;
    }
}

package app.coroutine;

import android.view.View;

import com.talribex.instaclip.ui.activity.MemeActivity;
import com.talribex.instaclip.ui.view.MemeImageView;

public final class MemeImageClickListener implements View.OnClickListener {
    public final MemeActivity activity;
    public final MemeImageView imageView;
    public final View item;

    public MemeImageClickListener(MemeActivity memeActivity, MemeImageView memeImageView, View view) {
        this.activity = memeActivity;
        this.imageView = memeImageView;
        this.item = view;
    }

    @Override
    public final void onClick(View view) {
        MemeActivity activity = this.activity;
        // The index is the clicked view's position in imageViews. A view that is not in the list
        // gives -1.
        activity.pickPhotos(false, activity.getImageViews().indexOf(view));
    }
}

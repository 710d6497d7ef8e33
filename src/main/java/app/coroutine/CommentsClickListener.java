package app.coroutine;

import android.view.View;

import com.talribex.instaclip.ui.activity.CommentsActivity;

/**
 * Closes the reply bar on every click. No state is checked here.
 */
public final class CommentsClickListener implements View.OnClickListener {
    public final CommentsActivity activity;

    public CommentsClickListener(CommentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.hideReplyBar();
    }
}

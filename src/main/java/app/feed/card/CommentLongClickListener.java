package app.feed.card;

import android.view.View;

public final class CommentLongClickListener implements View.OnLongClickListener {
    public final int type;

    public final Object target;

    public CommentLongClickListener(int i, Object obj) {
        this.type = i;
        this.target = obj;
    }

    @Override
    public final boolean onLongClick(View view) {
        // Long clicks on the caption and on the row behave the same. Any other type throws a
        // NullPointerException.
        switch (this.type) {
            case 0:
            case 1:
                return CommentHolder.trackCommentEvent((CommentHolder) this.target);
            default:
                throw null;
        }
    }
}

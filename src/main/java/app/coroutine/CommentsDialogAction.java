/*
 * Runs after a confirmation dialog from CommentsDeleteListener closes and receives a numeric
 * choice. Type 0 sends a report for the comment and type 1 sends a delete. Each acts only when the
 * choice is 0 and the comment at the listener's position has a positive weight. Both branches cast
 * listener to CommentsDeleteListener, so it has to be one.
 */
package app.coroutine;

import com.talribex.instaclip.ui.activity.CommentsActivity;

import app.download.parcel.JobInfo;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class CommentsDialogAction extends Lambda implements Function1 {

    public final int type;
    public final Object listener;

    public CommentsDialogAction(int i, Object obj) {
        super(1);
        this.type = i;
        this.listener = obj;
    }

    @Override
    public final Object invoke(Object obj) {
        boolean z = true;
        // id stays -1 when no comment is found at the position, and the id > 0 checks then skip
        // the request.
        int id = -1;
        Object obj3 = obj;
        Object obj4 = this.listener;
        switch (this.type) {
            case 0:
                // report the comment
                if (((Number) obj3).intValue() == 0) {
                    CommentsDeleteListener commentsDeleteListener = (CommentsDeleteListener) obj4;
                    CommentsActivity activity = commentsDeleteListener.activity;
                    JobInfo p = activity.getAdapter().getComment(commentsDeleteListener.position);
                    if (p != null) {
                        id = p.weight;
                    }
                    if (id > 0) {
                        // The comment id is sent as text, so a weight of 42 becomes "42".
                        activity.requestWithMessage(false, 4, 1, "" + id, "2", null, null);
                    }
                }
                return Unit.INSTANCE;
            case 1:
                // delete the comment
                if (((Number) obj3).intValue() == 0) {
                    CommentsDeleteListener commentsDeleteListener2 = (CommentsDeleteListener) obj4;
                    CommentsActivity activity2 = commentsDeleteListener2.activity;
                    int i = commentsDeleteListener2.position;
                    JobInfo p2 = activity2.getAdapter().getComment(i);
                    // z stays true only when the comment's retries equals the signed-in user's id.
                    // With retries 7 and userId 7 the flag sent is "1", and with userId 8 it is
                    // "0".
                    if (p2 == null || p2.retries != activity2.getSessionManager().session.userId) {
                        z = false;
                    }
                    if (p2 != null) {
                        id = p2.weight;
                    }
                    if (id > 0) {
                        String str = z ? "1" : "0";
                        // The delete request carries the row position, that ownership flag, the
                        // comment id and the post id, all as strings.
                        activity2.getRequest(28, i, str, String.valueOf(id), null, String.valueOf(activity2.getPostId()), null, false, false, null, true, false);
                    }
                }
                return Unit.INSTANCE;
            default:
                throw null;
        }
    }
}

/*
 * Routes taps in the chat screen by action code to a MessageActivity target. Action 0 goes back, 1
 * toggles a ban through MessageActivityLambdas, 2 and 3 both open the user profile, and 4 shows
 * the input watcher dialog under its own tag. Other codes throw NullPointerException.
 */
package unnamed;

import android.view.View;

import com.talribex.instaclip.ui.activity.MessageActivity;
import com.talribex.instaclip.ui.activity.MessageActivityLambdas;

public final class MessageClickListener implements View.OnClickListener {
    public final int action;
    public final Object target;

    public MessageClickListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        int i = this.action;
        if (i != 0) {
            if (i != 1) {
                if (i != 2) {
                    if (i != 3) {
                        if (i == 4) {
                            // The tapped view's own alpha gates the action: the dialog opens only
                            // at full opacity 1.0, so a dimmed button, e.g. at alpha 0.5, ignores
                            // the tap.
                            if (v.getAlpha() == 1.0f) {
                                ((MessageActivity) this.target).getInputWatcher().show(((MessageActivity) this.target).getSupportFragmentManager(), ((MessageActivity) this.target).getInputWatcher().getTag());
                                return;
                            }
                            return;
                        }
                        throw null;
                    }
                    MessageActivityLambdas.INSTANCE.openUserProfile((MessageActivity) this.target);
                    return;
                }
                MessageActivityLambdas.INSTANCE.openUserProfile((MessageActivity) this.target);
                return;
            }
            MessageActivityLambdas.INSTANCE.toggleBan((MessageActivity) this.target);
            return;
        }
        ((MessageActivity) this.target).onBackPressed();
    }
}

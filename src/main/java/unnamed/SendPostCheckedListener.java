package unnamed;

import android.widget.CompoundButton;

import com.talribex.instaclip.ui.activity.UserSendPostActivity;

/**
 * Action 0 writes the post params' secure (the no-comment switch) and action 1 writes postData's
 * resumable. Other codes throw NullPointerException.
 */
public final class SendPostCheckedListener implements CompoundButton.OnCheckedChangeListener {

    public final int action;
    public final Object target;

    public SendPostCheckedListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int i = this.action;
        if (i != 0) {
            if (i == 1) {
                ((UserSendPostActivity) this.target).postData.resumable = isChecked;
                return;
            }
            throw null;
        }
        ((UserSendPostActivity) this.target).postData.params.secure = isChecked;
    }
}

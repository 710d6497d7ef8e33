/*
 * Reacts to an integer status for SendInstagramActivity after closing its loading dialogs. 302
 * offers a login dialog, and 0 shows a connection error and closes the screen. Any other value
 * clears isInitialized and calls fetchPost again.
 */
package app.coroutine;

import com.talribex.instaclip.R;
import com.talribex.instaclip.ui.activity.SendInstagramActivity;

import app.ui.dialog.OptionsDialog;
import app.data.ads.UiHelper;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class SendInstagramErrorHandler extends Lambda<Unit> implements Function1<Integer, Unit> {
    public final SendInstagramActivity activity;

    public SendInstagramErrorHandler(SendInstagramActivity sendInstagramActivity) {
        super(1);
        this.activity = sendInstagramActivity;
    }

    @Override
    public Unit invoke(Integer obj) {
        int intValue = ((Number) obj).intValue();
        this.activity.dismissLoadingDialogs();
        if (intValue == 302) {
            // Login required: offer to open the login page
            SendInstagramActivity sendInstagramActivity = this.activity;
            // Confirm is index 0 and cancel index 1. The dialog's result goes to
            // LoginPromptResultHandler, which reaches the same activity through this handler.
            new OptionsDialog(sendInstagramActivity, null, sendInstagramActivity.getString(R.string.need_login), new String[]{this.activity.getString(R.string.need_login_confirm), this.activity.getString(R.string.cancel)}, new LoginPromptResultHandler(this), false, null).show();
        } else if (intValue == 0) {
            UiHelper.showToast$default(this.activity.getApplicationContext(), this.activity.getString(R.string.error_unknown_connection), false, true, false, 16);
            // The screen closes right after the toast, with no retry for status 0.
            this.activity.finish();
        } else {
            SendInstagramActivity sendInstagramActivity2 = this.activity;
            // For example, a status of 500 lands here. This handler keeps no retry count, so each
            // further such status triggers another fetch.
            sendInstagramActivity2.isInitialized = false;
            SendInstagramActivity.fetchPost(sendInstagramActivity2);
        }
        return Unit.INSTANCE;
    }
}

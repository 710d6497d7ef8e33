/*
 * Handles the answer to the need-login dialog. Choice 0 opens WebViewerActivity on the Instagram
 * home page with the login title. Every choice then finishes the SendInstagramActivity held by the
 * parent handler.
 */
package app.coroutine;

import android.content.Intent;

import com.talribex.instaclip.R;
import com.talribex.instaclip.ui.activity.WebViewerActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class LoginPromptResultHandler extends Lambda implements Function1 {
    public final SendInstagramErrorHandler parent;

    public LoginPromptResultHandler(SendInstagramErrorHandler sendInstagramErrorHandler) {
        super(1);
        this.parent = sendInstagramErrorHandler;
    }

    @Override
    public Object invoke(Object obj) {
        // Index 0 is the confirm entry, because SendInstagramErrorHandler lists need_login_confirm
        // first and cancel second.
        if (((Number) obj).intValue() == 0) {
            Intent intent = new Intent(this.parent.activity, WebViewerActivity.class);
            intent.putExtra("u", "https://www.instagram.com/");
            intent.putExtra("t", this.parent.activity.getString(R.string.login));
            intent.putExtra("AB", true);
            this.parent.activity.startActivity(intent);
        }
        // finish() runs for every index, so cancelling also closes the screen.
        this.parent.activity.finish();
        return Unit.INSTANCE;
    }
}

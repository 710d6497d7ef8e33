package app.coroutine;

import android.content.Intent;

import com.talribex.instaclip.R;
import com.talribex.instaclip.ui.activity.WebViewerActivity;

/**
 * Handles the login prompt's choice. Index 0 is the confirm button, listed first by
 * SendInstagramErrorHandler; it opens the login page in WebViewerActivity.
 */
public final class LoginPromptResultHandler extends e0.p.b.f implements e0.p.a.l {
    public final SendInstagramErrorHandler parent;

    public LoginPromptResultHandler(SendInstagramErrorHandler sendInstagramErrorHandler) {
        super(1);
        this.parent = sendInstagramErrorHandler;
    }

    @Override
    public Object e(Object obj) {
        if (((Number) obj).intValue() == 0) {
            Intent intent = new Intent(this.parent.activity, WebViewerActivity.class);
            intent.putExtra("u", "https://www.instagram.com/");
            intent.putExtra("t", this.parent.activity.getString(R.string.login));
            intent.putExtra("AB", true);
            this.parent.activity.startActivity(intent);
        }
        // The send activity finishes whatever was chosen, including cancel.
        this.parent.activity.finish();
        return e0.l.a;
    }
}

package app.feed.card;

import android.content.Intent;
import android.view.View;

import com.talribex.instaclip.ui.activity.LoginActivity;
import com.talribex.instaclip.ui.activity.RegisterActivity;

/**
 * Shared instances: LOGIN opens LoginActivity and SIGNUP opens RegisterActivity.
 */
public final class AuthNavigationListener implements View.OnClickListener {
    public static final AuthNavigationListener LOGIN = new AuthNavigationListener(0);
    public static final AuthNavigationListener SIGNUP = new AuthNavigationListener(1);
    public final int type;

    public AuthNavigationListener(int i) {
        this.type = i;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                view.getContext().startActivity(new Intent(view.getContext(), LoginActivity.class));
                return;
            case 1:
                view.getContext().startActivity(new Intent(view.getContext(), RegisterActivity.class));
                return;
            default:
                // Any type other than 0 or 1 throws a NullPointerException.
                throw null;
        }
    }
}

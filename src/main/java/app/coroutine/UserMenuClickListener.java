package app.coroutine;

import android.content.DialogInterface;
import android.view.View;

import com.talribex.instaclip.R;

import app.data.ads.UiHelper;
import app.ui.dialog.ChangePasswordDialog;
import e.e.a.h;

/**
 * Builds the profile overflow sheet. Item ids 0, 1 and 2 are the values the click handler below
 * switches on, so ids and branches must change together.
 */
public final class UserMenuClickListener implements View.OnClickListener {
    public final ProfileFragment fragment;

    @Override
    public final void onClick(View view) {
        h.c bottomSheet = UiHelper.createDialog(fragment.m());
        bottomSheet.b(0, R.string.user_more_exit);
        bottomSheet.k = true;
        bottomSheet.l = true;
        // Passwordless sessions get no change-password item, so id 1 only arrives when the session
        // has a password.
        if (!ProfileFragment.getSessionOf(fragment).session.passwordless) {
            bottomSheet.b(1, R.string.user_more_change_password);
        }
        // The block-management item, id 2, appears only when blocking is enabled for the session.
        if (fragment.getSession().session.blockingEnabled) {
            bottomSheet.b(2, R.string.user_more_manage_block);
        }
        bottomSheet.f = new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                if (which != 0) {
                    if (which != 1) {
                        if (which == 2) {
                            ProfileFragment.openSubFragment(fragment);
                        }
                    } else {
                        new ChangePasswordDialog().N0(fragment.l(), fragment.B(R.string.dialog_user_change_pass));
                    }
                } else {
                    ProfileFragment.showExitDialog(fragment);
                }
            }
        };
        bottomSheet.d();
    }

    public UserMenuClickListener(ProfileFragment fragment) {
        this.fragment = fragment;
    }
}

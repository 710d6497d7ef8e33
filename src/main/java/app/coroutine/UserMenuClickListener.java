/*
 * Builds the profile's more menu as a bottom sheet. Exit is always listed, change password only
 * when the session is not passwordless, and block management only when blocking is enabled. The
 * listener maps ids 0, 1 and 2 to the exit dialog, the change password dialog and the
 * sub-fragment.
 */
package app.coroutine;

import android.content.DialogInterface;
import android.view.View;

import com.talribex.instaclip.R;

import app.data.ads.UiHelper;
import app.ui.dialog.ChangePasswordDialog;
import com.cocosw.bottomsheet.BottomSheet;

public final class UserMenuClickListener implements View.OnClickListener {
    public final ProfileFragment fragment;

    @Override
    public final void onClick(View view) {
        BottomSheet.Builder bottomSheet = UiHelper.createDialog(fragment.getContext());
        bottomSheet.sheet(0, R.string.user_more_exit);
        // The session is read each time the menu opens, so the items follow its current flags.
        if (!fragment.getSession().session.getPasswordless()) {
            bottomSheet.sheet(1, R.string.user_more_change_password);
        }
        if (fragment.getSession().session.getBlockingEnabled()) {
            bottomSheet.sheet(2, R.string.user_more_manage_block);
        }
        bottomSheet.listener(new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                // Ids are fixed, not positions, so leaving out item 1 does not shift block
                // management away from 2.
                if (which != 0) {
                    if (which != 1) {
                        if (which == 2) {
                            fragment.openSubFragment();
                        }
                    } else {
                        // A string resource serves as the dialog's fragment tag.
                        new ChangePasswordDialog().show(fragment.getParentFragmentManager(), fragment.getString(R.string.dialog_user_change_pass));
                    }
                } else {
                    fragment.showExitDialog();
                }
            }
        });
        bottomSheet.show();
    }

    public UserMenuClickListener(ProfileFragment fragment) {
        this.fragment = fragment;
    }
}

/*
 * Handles taps on a user's profile screen against a UserActivity target: 0 enlarges the profile
 * photo, 1 opens the report dialog, 2 closes the screen with its exit transition, and 3 starts
 * messaging. Other codes throw NullPointerException.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;

import com.talribex.instaclip.R;
import com.talribex.instaclip.ui.activity.UserActivity;

import app.glide.ViewIds;
import app.ui.dialog.ImageDialog;

public final class UserClickListener implements View.OnClickListener {

    public final int action;
    public final Object target;

    public UserClickListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        int i = this.action;
        if (i != 0) {
            if (i != 1) {
                if (i != 2) {
                    if (i == 3) {
                        UserActivity.Companion.onMessageClick((UserActivity) this.target);
                        return;
                    }
                    throw null;
                }
                // finishAfterTransition plays the reverse shared-element transition when the
                // screen was opened with one, and finishes normally otherwise.
                androidx.core.app.ActivityCompat.finishAfterTransition((UserActivity) this.target);
                return;
            }
            UserActivity.Companion.showReportDialog((UserActivity) this.target);
            return;
        }
        // No dialog opens when userProfile.artist is null; otherwise the dialog gets the drawable
        // currently in the photo view plus that value.
        if (((UserActivity) this.target).userProfile.artist != null) {
            ImageDialog.newInstance(((ImageView) ((UserActivity) this.target).findViewById(ViewIds.ivUserProfilePhoto)).getDrawable(), ((UserActivity) this.target).userProfile.artist).show(((UserActivity) this.target).getSupportFragmentManager(), ((UserActivity) this.target).getString(R.string.dialog_image));
        }
    }
}

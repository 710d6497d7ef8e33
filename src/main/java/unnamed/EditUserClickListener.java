/*
 * Dispatches clicks on the profile-editing screen by an action code fixed at construction, with
 * target being the EditUserActivity every branch casts it to. Most codes switch the activity to a
 * section. The others show the current avatar in an image dialog, open a dialog and send an edit
 * request, launch an image picker for a result, or save changes. An action code outside 0 to 9
 * throws NullPointerException on click, and a target of another type throws ClassCastException.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;

import com.talribex.instaclip.R;
import com.talribex.instaclip.ui.activity.EditUserActivity;

import app.feed.menu.ImagePickerConfig;
import app.glide.ViewIds;
import app.coroutine.BaseSimpleActivity;
import app.ui.dialog.ImageDialog;

public final class EditUserClickListener implements View.OnClickListener  {

    /**
     * Picks the branch in onClick, so one class can serve several buttons with one behaviour per
     * instance.
     */
    public final int action;
    public final Object target;

    public EditUserClickListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        // Codes do not match section numbers: 0 opens section 4, 5 to 8 open sections 0 to 3, and
        // 9 opens section 5.
        switch (this.action) {
            case 0:
                EditUserActivity.switchSection((EditUserActivity) this.target, 4);
                return;
            case 1:
                // With no stored avatar the tap does nothing; otherwise the dialog gets both the
                // drawable currently in the edit image view and the avatar value.
                if (((EditUserActivity) this.target).getSessionManager().session.avatar != null) {
                    ImageDialog.newInstance(((ImageView) ((EditUserActivity) this.target).findViewById(ViewIds.ivEditUser)).getDrawable(), ((EditUserActivity) this.target).getSessionManager().session.avatar).show(((EditUserActivity) this.target).getSupportFragmentManager(), ((EditUserActivity) this.target).getString(R.string.dialog_image));
                    return;
                }
                return;
            // Opens the activity's dialog before sending edit request 19, with every other
            // argument null.
            case 2:
                ((EditUserActivity) this.target).showDialog(false, null);
                ((EditUserActivity) this.target).sendEditRequest(19, null, null, null, null, null);
                return;
            case 3:
                // Sets up a full-display picker with localized folder and selection titles, mode 1
                // and the camera hidden, and only then starts it with request code 0.
                ImagePickerConfig config = new ImagePickerConfig.ActivityPickerConfig((EditUserActivity) this.target);
                config.fullDisplay = true;
                config.folderTitle = ((EditUserActivity) this.target).getString(R.string.photos);
                config.selectTitle = ((EditUserActivity) this.target).getString(R.string.choose_photos);
                config.mode = 1;
                config.showCamera = false;
                config.startForResult(0);
                return;
            case 4:
                EditUserActivity.saveChanges((EditUserActivity) this.target);
                return;
            case 5:
                EditUserActivity.switchSection((EditUserActivity) this.target, 0);
                return;
            case 6:
                EditUserActivity.switchSection((EditUserActivity) this.target, 1);
                return;
            case 7:
                EditUserActivity.switchSection((EditUserActivity) this.target, 2);
                return;
            case 8:
                EditUserActivity.switchSection((EditUserActivity) this.target, 3);
                return;
            case 9:
                EditUserActivity.switchSection((EditUserActivity) this.target, 5);
                return;
            default:
                throw null;
        }
    }
}

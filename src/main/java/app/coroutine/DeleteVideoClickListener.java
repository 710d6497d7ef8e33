/*
 * Offers video deletion options in a bottom sheet built from the same menu_delete_file menu as the
 * photo listener. The chosen option goes to ManageSpaceActivity.deleteFilesAndShowResult with true
 * as the boolean argument and a keep mode from 0 to 5.
 */
package app.coroutine;

import android.content.DialogInterface;
import android.view.View;

import com.talribex.instaclip.App;
import com.talribex.instaclip.R;
import com.talribex.instaclip.ui.activity.ManageSpaceActivity;

import com.cocosw.bottomsheet.BottomSheet;

public final class DeleteVideoClickListener implements View.OnClickListener {
    public final ManageSpaceActivity activity;

    public DeleteVideoClickListener(ManageSpaceActivity manageSpaceActivity) {
        this.activity = manageSpaceActivity;
    }

    @Override
    public final void onClick(View view) {
        BottomSheet.Builder type;
        // The sheet style is picked per click, so a theme switch shows up the next time the button
        // is tapped.
        if (App.instance.darkTheme) {
            type = new BottomSheet.Builder(this.activity, R.style.BottomSheet_StyleDialog_Dark);
        } else {
            type = new BottomSheet.Builder(this.activity);
        }
        type.title(this.activity.getString(R.string.delete_video));
        type.sheet(R.menu.menu_delete_file);
        type.listener(new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                // Unknown ids match no case, so the sheet can close without any files being
                // removed.
                switch (which) {
                    case R.id.delete_file_all:
                        // Deleting all uses mode 0. The photo listener uses the same mode numbers
                        // and differs only in passing false.
                        ManageSpaceActivity.deleteFilesAndShowResult(DeleteVideoClickListener.this.activity, true, 0);
                        return;
                    case R.id.delete_file_keep_10_recent:
                        ManageSpaceActivity.deleteFilesAndShowResult(DeleteVideoClickListener.this.activity, true, 1);
                        return;
                    case R.id.delete_file_keep_50_recent:
                        ManageSpaceActivity.deleteFilesAndShowResult(DeleteVideoClickListener.this.activity, true, 2);
                        return;
                    case R.id.delete_file_keep_this_day:
                        ManageSpaceActivity.deleteFilesAndShowResult(DeleteVideoClickListener.this.activity, true, 3);
                        return;
                    case R.id.delete_file_keep_this_month:
                        // Month maps to 5 and week to 4, the same as in the auto-remove and photo
                        // listeners; the case order here is not the mode order.
                        ManageSpaceActivity.deleteFilesAndShowResult(DeleteVideoClickListener.this.activity, true, 5);
                        return;
                    case R.id.delete_file_keep_this_week:
                        ManageSpaceActivity.deleteFilesAndShowResult(DeleteVideoClickListener.this.activity, true, 4);
                        return;
                }
            }
        });
        type.show();
    }
}

/*
 * Offers photo deletion options in a bottom sheet built from menu_delete_file. The chosen option
 * goes to ManageSpaceActivity.deleteFilesAndShowResult with false as the boolean argument, where
 * the video listener passes true. The second argument is a keep mode from 0 to 5.
 */
package app.coroutine;

import android.content.DialogInterface;
import android.view.View;

import com.talribex.instaclip.App;
import com.talribex.instaclip.R;
import com.talribex.instaclip.ui.activity.ManageSpaceActivity;

import com.cocosw.bottomsheet.BottomSheet;

public final class DeletePhotoClickListener implements View.OnClickListener {
    public final ManageSpaceActivity activity;

    public DeletePhotoClickListener(ManageSpaceActivity manageSpaceActivity) {
        this.activity = manageSpaceActivity;
    }

    @Override
    public final void onClick(View view) {
        BottomSheet.Builder type;
        // The dark sheet style is chosen at click time from App.instance.darkTheme.
        if (App.instance.darkTheme) {
            type = new BottomSheet.Builder(this.activity, R.style.BottomSheet_StyleDialog_Dark);
        } else {
            type = new BottomSheet.Builder(this.activity);
        }
        type.title(this.activity.getString(R.string.delete_photo));
        type.sheet(R.menu.menu_delete_file);
        type.listener(new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                // which is compared against menu item ids. Any id not listed falls out of the
                // switch, and nothing is deleted.
                switch (which) {
                    case R.id.delete_file_all:
                        // Mode 0 pairs with delete_file_all. The keep modes use the same numbers
                        // as the auto-remove listener: ten recent 1, fifty recent 2, day 3, week
                        // 4, month 5.
                        ManageSpaceActivity.deleteFilesAndShowResult(DeletePhotoClickListener.this.activity, false, 0);
                        // Each case returns right after its call, so exactly one deletion runs per
                        // choice.
                        return;
                    case R.id.delete_file_keep_10_recent:
                        ManageSpaceActivity.deleteFilesAndShowResult(DeletePhotoClickListener.this.activity, false, 1);
                        return;
                    case R.id.delete_file_keep_50_recent:
                        ManageSpaceActivity.deleteFilesAndShowResult(DeletePhotoClickListener.this.activity, false, 2);
                        return;
                    case R.id.delete_file_keep_this_day:
                        ManageSpaceActivity.deleteFilesAndShowResult(DeletePhotoClickListener.this.activity, false, 3);
                        return;
                    case R.id.delete_file_keep_this_month:
                        // This month is 5 and this week is 4, although month is listed before
                        // week.
                        ManageSpaceActivity.deleteFilesAndShowResult(DeletePhotoClickListener.this.activity, false, 5);
                        return;
                    case R.id.delete_file_keep_this_week:
                        ManageSpaceActivity.deleteFilesAndShowResult(DeletePhotoClickListener.this.activity, false, 4);
                        return;
                }
            }
        });
        type.show();
    }
}

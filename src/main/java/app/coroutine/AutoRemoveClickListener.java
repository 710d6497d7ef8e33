/*
 * Opens a bottom sheet of auto-remove choices when a view is clicked, and passes the chosen choice
 * to ManageSpaceActivity.setAutoRemoveOption as an integer keep mode. The sheet's items come from
 * the menu_keep_file menu. The listener maps each of six recognised item ids to a mode from 0 to
 * 5.
 */
package app.coroutine;

import android.content.DialogInterface;
import android.view.View;

import com.talribex.instaclip.App;
import com.talribex.instaclip.R;
import com.talribex.instaclip.ui.activity.ManageSpaceActivity;

import com.cocosw.bottomsheet.BottomSheet;

public final class AutoRemoveClickListener implements View.OnClickListener {
    public final ManageSpaceActivity activity;

    public AutoRemoveClickListener(ManageSpaceActivity manageSpaceActivity) {
        this.activity = manageSpaceActivity;
    }

    @Override
    public final void onClick(View view) {
        BottomSheet.Builder type;
        // The theme is read at click time, not at construction, so a change to
        // App.instance.darkTheme applies the next time the sheet opens.
        if (App.instance.darkTheme) {
            type = new BottomSheet.Builder(this.activity, R.style.BottomSheet_StyleDialog_Dark);
        } else {
            type = new BottomSheet.Builder(this.activity);
        }
        type.title(this.activity.getString(R.string.manage_space_auto_remove));
        type.sheet(R.menu.menu_keep_file);
        type.listener(new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                ManageSpaceActivity target;
                int keepMode;
                // The switch treats which as a menu item id, so it can be compared against the
                // R.id values of the sheet's menu.
                switch (which) {
                    case R.id.delete_file_all:
                        target = AutoRemoveClickListener.this.activity;
                        keepMode = 0;
                        break;
                    case R.id.delete_file_keep_10_recent:
                        target = AutoRemoveClickListener.this.activity;
                        keepMode = 1;
                        break;
                    case R.id.delete_file_keep_50_recent:
                        target = AutoRemoveClickListener.this.activity;
                        keepMode = 2;
                        break;
                    case R.id.delete_file_keep_this_day:
                        target = AutoRemoveClickListener.this.activity;
                        keepMode = 3;
                        break;
                    // Month maps to 5 and week to 4, even though month is listed first. The mode
                    // order is all 0, ten recent 1, fifty recent 2, day 3, week 4, month 5.
                    case R.id.delete_file_keep_this_month:
                        target = AutoRemoveClickListener.this.activity;
                        keepMode = 5;
                        break;
                    case R.id.delete_file_keep_this_week:
                        target = AutoRemoveClickListener.this.activity;
                        keepMode = 4;
                        break;
                    // Any id not listed returns before setAutoRemoveOption, so the stored option
                    // stays as it was.
                    default:
                        return;
                }
                // setAutoRemoveOption is static, so the activity is passed in as its first
                // argument.
                ManageSpaceActivity.setAutoRemoveOption(target, keepMode);
            }
        });
        type.show();
    }
}

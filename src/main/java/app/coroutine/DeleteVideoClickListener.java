package app.coroutine;

import android.content.DialogInterface;
import android.view.View;

import com.talribex.instaclip.App;
import com.talribex.instaclip.R;
import com.talribex.instaclip.ui.activity.ManageSpaceActivity;

import e.e.a.h;

/**
 * Video deletion sheet built from menu_delete_file. It matches the photo listener except that
 * every call passes true instead of false.
 */
public final class DeleteVideoClickListener implements View.OnClickListener {
    public final ManageSpaceActivity activity;

    public DeleteVideoClickListener(ManageSpaceActivity manageSpaceActivity) {
        this.activity = manageSpaceActivity;
    }

    @Override
    public final void onClick(View view) {
        h.c type;
        if (App.instance.nightMode) {
            type = new h.c(this.activity, R.style.BottomSheet_StyleDialog_Dark);
        } else {
            type = new h.c(this.activity);
        }
        type.d = this.activity.getString(R.string.delete_video);
        type.k = true;
        type.a(R.menu.menu_delete_file);
        type.f = new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                // The week item maps to 4 and the month item to 5, not their menu positions. Keep
                // this table identical to the photo and auto-remove listeners. Unknown ids do
                // nothing.
                switch (which) {
                    case R.id.delete_file_all:
                        ManageSpaceActivity.deleteFilesAndShowResult$default(DeleteVideoClickListener.this.activity, true, 0);
                        return;
                    case R.id.delete_file_keep_10_recent:
                        ManageSpaceActivity.deleteFilesAndShowResult$default(DeleteVideoClickListener.this.activity, true, 1);
                        return;
                    case R.id.delete_file_keep_50_recent:
                        ManageSpaceActivity.deleteFilesAndShowResult$default(DeleteVideoClickListener.this.activity, true, 2);
                        return;
                    case R.id.delete_file_keep_this_day:
                        ManageSpaceActivity.deleteFilesAndShowResult$default(DeleteVideoClickListener.this.activity, true, 3);
                        return;
                    case R.id.delete_file_keep_this_month:
                        ManageSpaceActivity.deleteFilesAndShowResult$default(DeleteVideoClickListener.this.activity, true, 5);
                        return;
                    case R.id.delete_file_keep_this_week:
                        ManageSpaceActivity.deleteFilesAndShowResult$default(DeleteVideoClickListener.this.activity, true, 4);
                        return;
                }
            }
        };
        type.d();
    }
}

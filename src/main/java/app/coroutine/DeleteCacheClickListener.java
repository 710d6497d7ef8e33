/*
 * Shows a bottom sheet with a single delete-all item for the video cache. When that item is
 * picked, it lowers ManageSpaceActivity's cache counters and asks the activity to refresh its
 * stats.
 */
package app.coroutine;

import android.content.DialogInterface;
import android.view.View;

import com.talribex.instaclip.App;
import com.talribex.instaclip.R;
import com.talribex.instaclip.ui.activity.ManageSpaceActivity;

import com.cocosw.bottomsheet.BottomSheet;

public final class DeleteCacheClickListener implements View.OnClickListener {
    public final ManageSpaceActivity activity;

    public DeleteCacheClickListener(ManageSpaceActivity manageSpaceActivity) {
        this.activity = manageSpaceActivity;
    }

    @Override
    public final void onClick(View view) {
        BottomSheet.Builder type;
        if (App.instance.darkTheme) {
            type = new BottomSheet.Builder(this.activity, R.style.BottomSheet_StyleDialog_Dark);
        } else {
            type = new BottomSheet.Builder(this.activity);
        }
        type.title(this.activity.getString(R.string.delete_cache));
        // The only item gets id 0, which is the value the listener tests which against.
        type.sheet(0, 0, R.string.delete_file_all);
        type.listener(new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                // Any other which value does nothing, so the counters change only when the one
                // item is chosen.
                if (which == 0) {
                    int cacheSize = ManageSpaceActivity.getCacheSize(DeleteCacheClickListener.this.activity);
                    ManageSpaceActivity target = DeleteCacheClickListener.this.activity;
                    // The value from getCacheSize is subtracted from cacheVideoCount, and the size
                    // is set straight to 0. For example, a count of 12 with 5 returned leaves 7.
                    target.cacheVideoCount = target.cacheVideoCount - cacheSize;
                    target.cacheVideoSize = 0;
                    // The stats refresh runs after both fields are updated, so it reads the new
                    // values.
                    ManageSpaceActivity.refreshStats$default(target, false, false, true, 3);
                }
            }
        });
        type.show();
    }
}

/*
 * Acts on a dialog choice for a meme file. The selection is always cleared first. Index 0 then
 * calls saveImage with false and index 1 with true; any other index only deselects.
 */
package app.coroutine;

import android.content.DialogInterface;

import com.talribex.instaclip.ui.activity.MemeActivity;

import java.io.File;

public final class MemeDeleteDialogListener implements DialogInterface.OnClickListener {
    public final MemeActivity activity;
    public final File file;

    public MemeDeleteDialogListener(MemeActivity memeActivity, File file2) {
        this.activity = memeActivity;
        this.file = file2;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Deselecting comes before the index check, so it runs even when nothing is saved.
        this.activity.deselectAll(true);
        if (i != 0) {
            if (i == 1) {
                MemeActivity memeActivity = this.activity;
                memeActivity.saveImage(this.file, true);
                return;
            }
            return;
        }
        MemeActivity memeActivity2 = this.activity;
        memeActivity2.saveImage(this.file, false);
    }
}

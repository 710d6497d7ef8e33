/*
 * Maps a three-item add menu in MemeActivity onto its actions: position 0 picks photos, 1 adds a
 * text and 2 shows the emoji picker. Other positions do nothing.
 */
package app.coroutine;

import android.content.DialogInterface;

import com.talribex.instaclip.ui.activity.MemeActivity;

public final class MemeDialogClickListener implements DialogInterface.OnClickListener {
    public final MemeActivity activity;

    public MemeDialogClickListener(MemeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        if (i != 0) {
            if (i != 1) {
                if (i == 2) {
                    this.activity.showEmojiPicker();
                }
            } else {
                this.activity.addText();
            }
        } else {
            // Index -1 is the same value MemeImageClickListener passes to pickPhotos when the
            // clicked view is not in the image list.
            this.activity.pickPhotos(false, -1);
        }
    }
}

package app.coroutine;

import android.content.DialogInterface;

import com.talribex.instaclip.ui.activity.MemeActivity;

import java.io.File;

/**
 * Sheet shown after the meme is saved: 0 saves the file to the gallery, 1 shares it. Any other
 * index does nothing.
 */
public final class MemeDialogActionListener implements DialogInterface.OnClickListener {
    public final MemeActivity activity;
    public final File file;

    public MemeDialogActionListener(MemeActivity memeActivity, File file) {
        this.activity = memeActivity;
        this.file = file;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        if (i == 0) {
            this.activity.saveImage(this.file, false);
        } else if (i == 1) {
            this.activity.saveImage(this.file, true);
        }
    }
}

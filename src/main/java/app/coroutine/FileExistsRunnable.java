package app.coroutine;

import com.talribex.instaclip.R;

import app.parcel.PayloadItem;

public final class FileExistsRunnable implements Runnable {

    public final BasePostActivity activity;
    public final int position;

    public FileExistsRunnable(BasePostActivity basePostActivity, int i) {
        this.activity = basePostActivity;
        this.position = i;
    }

    @Override
    public final void run() {
        // Refreshes the item at position with a payload carrying the "file already exists"
        // text.
        this.activity.getAdapter().notifyItemChanged(this.position, new PayloadItem(this.activity.getString(R.string.file_already_exist)));
    }
}

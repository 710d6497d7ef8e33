package app.coroutine;

import com.talribex.instaclip.R;

import app.download.parcel.ValueHolder;

public final class FileExistsRunnable implements Runnable {

    public final BasePostActivity activity;
    public final int position;

    public FileExistsRunnable(BasePostActivity basePostActivity, int i) {
        this.activity = basePostActivity;
        this.position = i;
    }

    @Override
    public final void run() {
        // Replaces the item at position with a holder carrying 0 and the "file already exists"
        // text.
        this.activity.getAdapter().updateItem(this.position, new ValueHolder(0, this.activity.getString(R.string.file_already_exist)));
    }
}

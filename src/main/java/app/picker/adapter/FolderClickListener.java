package app.picker.adapter;

import android.view.View;

import app.picker.model.Folder;
import app.ui.callback.Observer;

import com.talribex.instaclip.ui.activity.ImagePickerActivity;

public class FolderClickListener implements View.OnClickListener {
    public final FolderAdapter adapter;
    public final Folder folder;

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        Observer observer = this.adapter.callback;
        // Without a callback, clicks are ignored.
        if (observer != null) {
            Folder clickedFolder = this.folder;
            // The callback must be ImagePickerActivity's FolderListener. Any other Observer throws
            // ClassCastException here.
            ImagePickerActivity.FolderListener listener = (ImagePickerActivity.FolderListener) observer;
            ImagePickerActivity activity = listener.this$0;
            // Remember the folder list's scroll state before opening the folder
            activity.listState = activity.recyclerView.getLayoutManager().onSaveInstanceState();
            // Opens the clicked folder's own image list, not a copy.
            ImagePickerActivity.openFolder(listener.this$0, clickedFolder.images);
        }
    }

    public FolderClickListener(FolderAdapter adapter, Folder folder) {
        this.adapter = adapter;
        this.folder = folder;
    }
}

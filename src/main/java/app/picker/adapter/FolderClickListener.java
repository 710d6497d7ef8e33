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
            // The adapter's context must be the ImagePickerActivity that set the callback. Any
            // other context throws ClassCastException here.
            ImagePickerActivity activity = (ImagePickerActivity) this.adapter.context;
            // Remember the folder list's scroll state before opening the folder
            activity.savedLayoutState = activity.recyclerView.getLayoutManager().onSaveInstanceState();
            // Shows the clicked folder's images in the image grid.
            ImagePickerActivity.applyImages(activity, clickedFolder.images);
        }
    }

    public FolderClickListener(FolderAdapter adapter, Folder folder) {
        this.adapter = adapter;
        this.folder = folder;
    }
}

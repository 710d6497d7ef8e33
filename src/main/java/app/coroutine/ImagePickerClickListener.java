/*
 * Click handler that passes its held ImagePickerActivity to the static openAppSettings on every
 * click, so the helper has an activity to work from.
 */
package app.coroutine;

import android.view.View;

import com.talribex.instaclip.ui.activity.ImagePickerActivity;

public class ImagePickerClickListener implements View.OnClickListener {
    public final ImagePickerActivity activity;

    public ImagePickerClickListener(ImagePickerActivity imagePickerActivity) {
        this.activity = imagePickerActivity;
    }

    @Override
    public void onClick(View view) {
        ImagePickerActivity.openAppSettings(this.activity);
    }
}

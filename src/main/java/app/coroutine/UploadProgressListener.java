/*
 * Receives a country chosen in the picker and passes its id to EditUserActivity.updateFieldLabel,
 * with 3 as the first argument.
 */
package app.coroutine;

import com.talribex.instaclip.ui.activity.EditUserActivity;

import app.countrypicker.Country;
import app.countrypicker.listener.UploadCallback;

public final class UploadProgressListener implements UploadCallback {
    public final EditUserActivity activity;

    @Override
    public final void onCountrySelected(Country country) {
        this.activity.updateFieldLabel(3, country.id);
    }

    public UploadProgressListener(EditUserActivity editUserActivity) {
        this.activity = editUserActivity;
    }
}

/*
 * Receives the result of an avatar upload for EditUserActivity. Both outcomes close the loading
 * dialogs. A failed request shows a connection error toast. A reply is parsed as JSON: an error
 * flag shows the server's error_msg, and otherwise the new avatar is stored, the remove button
 * appears, a daily counter rises and the avatar reloads.
 */
package app.coroutine;

import android.widget.TextView;

import com.talribex.instaclip.R;
import com.talribex.instaclip.ui.activity.EditUserActivity;

import app.data.ads.ConfigStore;
import app.data.ads.ImageUploader;
import app.data.ads.UiHelper;
import app.data.ads.UsageCounter;
import app.glide.ViewIds;
import com.orhanobut.hawk.Hawk;
import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONException;
import org.json.JSONObject;

public final class EditUserResponseListener implements ImageUploader.UploadCallback {
    public final EditUserActivity activity;

    public EditUserResponseListener(EditUserActivity editUserActivity) {
        this.activity = editUserActivity;
    }

    @Override
    public AppCompatActivity getActivity() {
        return this.activity;
    }

    @Override
    public void onError() {
        UiHelper.showToast(this.activity.getApplicationContext(), this.activity.getString(R.string.error_unknown_connection), false, true, false, 16);
        this.activity.dismissLoadingDialogs();
    }

    @Override
    public void onProgressUpdate(int i) {
    }

    @Override
    public void onSuccess(String str) {
        this.activity.dismissLoadingDialogs();
        try {
            // The changed flag is set before parsing, so an error reply or bad JSON still leaves
            // the activity marked as changed.
            this.activity.setChanged(true);
            JSONObject jSONObject = new JSONObject(str);
            // getBoolean throws JSONException when error is missing or not a boolean. That lands
            // in the catch, and no toast is shown.
            if (jSONObject.getBoolean("error")) {
                UiHelper.showToast(this.activity, jSONObject.getString("error_msg"), false, false, true);
                return;
            }
            String string = jSONObject.getString("avatar");
            ConfigStore sessionManager = this.activity.getSessionManager();
            if (sessionManager != null) {
                // The new avatar is stored via Hawk.put and copied into the session before the remove
                // button is shown, the daily count is incremented and the avatar reloads.
                Hawk.put("l_a", string);
                sessionManager.session.avatar = string;
                ((TextView) this.activity.findViewById(ViewIds.tvUserRemove)).setVisibility(0);
                UsageCounter.incrementDailyCount(this.activity.getApplicationContext(), 9);
                this.activity.loadAvatar(string, true);
                return;
            }
            // With no session manager, a NullPointerException is thrown. The JSONException catch
            // does not handle it.
            throw null;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

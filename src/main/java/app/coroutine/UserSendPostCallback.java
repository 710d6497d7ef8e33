/*
 * Upload callback for UserSendPostActivity. Success and error both clear the sending state first.
 * A response body is then read as JSON and passed to onSendResponse, while a transport error or an
 * unreadable body shows the unknown connection error. Progress updates are ignored.
 */
package app.coroutine;

import com.talribex.instaclip.R;
import com.talribex.instaclip.ui.activity.UserSendPostActivity;

import app.data.ads.ImageUploader;

import org.json.JSONObject;

import androidx.appcompat.app.AppCompatActivity;

public final class UserSendPostCallback implements ImageUploader.UploadCallback {

    public final UserSendPostActivity activity;

    @Override
    public void onProgressUpdate(int i) {
    }

    public UserSendPostCallback(UserSendPostActivity userSendPostActivity) {
        this.activity = userSendPostActivity;
    }

    @Override
    public void onSuccess(String str) {
        this.activity.setSending(false);
        try {
            JSONObject jSONObject = new JSONObject(str);
            // A missing "error" key throws, which lands in the catch and shows the connection
            // error.
            boolean z = jSONObject.getBoolean("error");
            // "error_msg" is optional, and null is passed when it is absent.
            String string = jSONObject.has("error_msg") ? jSONObject.getString("error_msg") : null;
            this.activity.onSendResponse(z, string, jSONObject);
        } catch (Exception e) {
            UserSendPostActivity userSendPostActivity = this.activity;
            userSendPostActivity.showError(userSendPostActivity.getString(R.string.error_unknown_connection), true);
        }
    }

    @Override
    public void onError() {
        UserSendPostActivity userSendPostActivity = this.activity;
        userSendPostActivity.setSending(false);
        userSendPostActivity.showError(userSendPostActivity.getString(R.string.error_unknown_connection), true);
    }

    @Override
    public AppCompatActivity getActivity() {
        return this.activity;
    }
}

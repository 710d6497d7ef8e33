/*
 * Acts as a DataSource for the user list in a BannedUsersFragment. getBuilder assembles form
 * fields from the session in the activity's ConfigStore plus two TextHelper values. lookup turns
 * the JSON reply into a list of Attachment objects. load hands that list to the fragment's
 * adapter, or presses back when no data came and back is requested; in both cases it first clears
 * the fragment's job.
 */
package app.coroutine;

import androidx.activity.ComponentActivity;

import app.data.ads.ConfigStore;
import app.download.parcel.Attachment;
import app.download.parcel.Bounds;
import app.util2.TextHelper;
import app.ui.callback.DataSource;
import app.util.AppUtils;
import app.util.StringFormatter;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import okhttp3.FormBody;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FeedLoader implements DataSource {
    public final BaseSimpleActivity activity;
    public final Bounds resources;
    public final BannedUsersFragment activityRef;

    public FeedLoader(BaseSimpleActivity activity, Bounds resources, BannedUsersFragment activityRef) {
        this.activity = activity;
        this.resources = resources;
        this.activityRef = activityRef;
    }

    @Override
    public boolean isAvailable() {
        return false;
    }

    @Override
    public FormBody.Builder getBuilder() {
        ConfigStore sm = activity.getSessionManager();
        FormBody.Builder p = new FormBody.Builder();
        // Values "5" and "85" are sent as fixed strings; userId goes under "ui" through
        // StringFormatter.appendAndAdd, starting from an empty builder.
        p.add("a", "5");
        StringFormatter.appendAndAdd(StringFormatter.builder(""), sm.session.userId, p, "ui");
        // Session fields are read on each call, so a changed token is used by the next request.
        p.add("at", sm.session.accessToken);
        p.add("kc", TextHelper.getDefaultText());
        p.add("ikc", TextHelper.getTodayString());
        p.add("bm", "85");

        return p;
    }

    @Override
    public Object lookup(String data) {
        ArrayList<Attachment> posts = new ArrayList<Attachment>();
        try {
            JSONObject jo = new JSONObject(data);
            // A reply without "result" yields an empty list rather than an error.
            if (jo.has("result")) {
                JSONArray ja = jo.getJSONArray("result");
                int count = ja.length();
                for (int i = 0; i < count; i++) {
                    JSONObject jo2 = ja.getJSONObject(i);
                    // Each element needs integer uid and cid and string un and avt; a missing or
                    // mistyped key throws JSONException, which ends the loop with earlier entries
                    // kept. The avatar string passes through AppUtils.sanitize first.
                    Attachment post = new Attachment(jo2.getInt("uid"), jo2.getString("un"), AppUtils.sanitize(
                            jo2.getString("avt")), jo2.getInt("cid"),
                            (byte) 1);
                    posts.add(post);
                }
            }
        } catch (JSONException ex) {
            // malformed response: keep whatever was parsed so far
        }
        return posts;
    }

    @Override
    public Object load(boolean back, Object data, Continuation<? super Unit> p2) {
        // data must be an ArrayList of Attachment, as lookup returns; any other type fails the
        // cast. When data is null and back is false, nothing happens.
        if (data != null) {
            BannedUsersFragment f = this.activityRef;
            ArrayList<Attachment> posts = (ArrayList<Attachment>) data;
            f.setJob(null);
            // setUsers receives the list, then notifyDataSetChanged redraws every row.
            f.getAdapter().setUsers(posts);
            f.getAdapter().notifyDataSetChanged();
        } else if (back) {
            BannedUsersFragment f = this.activityRef;
            f.setJob(null);
            ComponentActivity a = f.getActivity();
            // When getActivity() returns null, the back press is skipped.
            if (a != null) {
                a.onBackPressed();
            }
        }
        return Unit.INSTANCE;
    }
}

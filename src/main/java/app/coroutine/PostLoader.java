/*
 * Data source that loads one post for PostFragment. getBuilder forms the request from searchType
 * and the post's requestId. lookup turns a response into RequestParams, and load applies the
 * result to the fragment. isAvailable always reports false.
 */
package app.coroutine;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import okhttp3.FormBody;

import app.chatdb.PostDatabase;
import app.download.parcel.RequestParams;
import app.ui.callback.DataSource;
import app.util.AppUtils;
import app.util.CommentParser;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class PostLoader implements DataSource {

    public final PostFragment fragment;
    public final int searchType;

    public PostLoader(PostFragment postFragment, int i) {
        this.fragment = postFragment;
        this.searchType = i;
    }

    @Override
    public ArrayList<RequestParams> lookup(String str) {
        ArrayList<RequestParams> arrayList = new ArrayList<>();
        try {
            // The response must be a JSON object holding a "post" array, and each element becomes
            // one entry.
            JSONArray jSONArray = new JSONObject(str).getJSONArray("post");
            int length = jSONArray.length();
            for (int i = 0; i < length; i++) {
                arrayList.add(CommentParser.INSTANCE.parseComment(jSONArray.getJSONObject(i), false, null, null));
            }
            // markLoggedComments gets the whole list at once, after every element has been parsed.
            CommentParser.INSTANCE.markLoggedComments(PostDatabase.getInstance(this.fragment.getContext()), arrayList);
        } catch (Exception e) {
        }
        return arrayList;
    }

    @Override
    public boolean isAvailable() {
        return false;
    }

    @Override
    public Object load(boolean z, Object obj, Continuation<? super Unit> continuation) {
        FragmentActivity activity = this.fragment.getActivity();
        // Only a BaseSimpleActivity has loading dialogs to dismiss. A fragment with no such
        // activity skips this step.
        if (!(activity instanceof BaseSimpleActivity)) {
            activity = null;
        }
        BaseSimpleActivity baseSimpleActivity = (BaseSimpleActivity) activity;
        if (baseSimpleActivity != null) {
            baseSimpleActivity.dismissLoadingDialogs();
        }
        // With data, the first entry replaces fragment.post and the header and views are rebuilt,
        // while an empty list shows the error with true. With null data, the error is shown with
        // false, and only when z is set.
        if (obj != null) {
            ArrayList arrayList = (ArrayList) obj;
            if (arrayList.size() > 0) {
                this.fragment.post = (RequestParams) arrayList.get(0);
                this.fragment.addHeader();
                this.fragment.bindViews();
            } else {
                this.fragment.showLoadError(true);
            }
        } else if (z) {
            this.fragment.showLoadError(false);
        }
        return Unit.INSTANCE;
    }

    @Override
    public FormBody.Builder getBuilder() {
        // Reads fragment.post.requestId, so post has to be set before the request is built.
        return AppUtils.buildPostsRequest(this.searchType, 0, String.valueOf(this.fragment.post.requestId));
    }
}

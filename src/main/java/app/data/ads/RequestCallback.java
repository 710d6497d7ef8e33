package app.data.ads;

import android.app.Activity;

import app.download.parcel.Bounds;

import com.talribex.instaclip.App;

import java.io.IOException;

import androidx.appcompat.app.AppCompatActivity;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * OkHttp callback that syncs the server date from each response and passes the result to a listener.
 */
public final class RequestCallback implements Callback {

    /**
     * Null when the one-argument constructor is used.
     */
    public final Listener listener;

    public final Bounds settings;

    public RequestCallback(Listener listener, Bounds settings) {
        this.settings = settings;
        this.listener = listener;
    }

    /** Constructor without a listener. */
    public RequestCallback(Bounds settings) {
        this.settings = settings;
        this.listener = null;
    }

    /** Builds a request for the url with the given tag; a POST carrying the body when one is given. */
    public final Request buildRequest(String url, String tagOverride, FormBody.Builder body) {
        if (body == null) {
            Request.Builder builder = new Request.Builder();
            builder.url(url);
            // The tag is stored under the Object.class key.
            builder.tag(Object.class, tagOverride);
            return builder.build();
        }
        FormBody.Builder body2 = body;
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        builder.tag(Object.class, tagOverride);
        builder.method("POST", body2.build());
        return builder.build();
    }

    /**
     * Hands a received body to the listener (on the UI thread when settings.inclusive is set),
     * otherwise notifies it on the UI thread without a body.
     */
    public final void notifyResult(boolean hasBody, String errorBody) {
        // The listener is read again for each call, and on the UI-thread paths the notification is
        // dropped when getActivity returns null.
        if (listener == null) {
            return;
        }
        if (hasBody && errorBody != null && settings.inclusive) {
            Activity act = listener.getActivity();
            if (act != null) {act.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    listener.onError(errorBody, settings);
                }
            }); }
        } else if (hasBody && errorBody != null) {
            // Runs on the calling thread, which is the HTTP callback thread for async calls.
            listener.onError(errorBody, settings);
        } else {
            Activity act = listener.getActivity();
            if (act != null) {act.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    listener.onSuccess(settings);
                }
            }); }
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // Server clock sync from the Date header, before the body is handled
        ServerClock.INSTANCE.syncServerDate(response);

        ResponseBody body = response.body();
        if (body != null) {
            // Any response with a body, whatever its status, goes to onError; only a missing body
            // reaches onSuccess.
            notifyResult(true, body.string());
        } else {
            notifyResult(false, null);
        }
        try { response.close(); } catch (Exception ignored) {}
    }

    @Override
    public void onFailure(Call call, IOException e) {
        if (call.isCanceled()) {
            return;
        }
        // A failed request goes through the same path as a bodiless response and ends in
        // onSuccess.
        notifyResult(false, null);
    }

    /** Runs the request synchronously and returns the response body, or null on failure. */
    public final String fetchSync(String url, String tag, FormBody.Builder body) {
        Request request = buildRequest(url, tag, body);
        String result = null;
        try {
            // Blocks the calling thread, and Android forbids network calls on the main thread.
            Response response = App.instance.getHttpClient().newCall(request).execute();
            if (response.body() != null) {
                // The date is synced only when the response has a body.
                ServerClock.INSTANCE.syncServerDate(response);
                result = response.body().string();
            }
            response.close();
        } catch (IOException e) {
        }
        return result;
    }

    /** Callback surface: the current Activity and the result notifications. */
    public interface Listener {
        AppCompatActivity getActivity();
        void onSuccess(Bounds b);
        void onError(String body, Bounds b);
    }
}

package app.data.ads;

import android.app.Activity;

import app.download.parcel.Bounds;

import com.talribex.instaclip.App;

import java.io.IOException;

/**
 * OkHttp callback that syncs the server date from each response and passes the result to a listener.
 */
public final class RequestCallback implements h0.f {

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
    public final h0.a0_2 buildRequest(String url, String tagOverride, h0.q.a body) {
        if (body == null) {
            h0.a0_2.a builder = new h0.a0_2.a();
            builder.e(url);
            // The tag is stored under the Object.class key.
            builder.d(Object.class, tagOverride);
            return builder.a();
        }
        h0.q.a body2 = body;
        h0.a0_2.a builder = new h0.a0_2.a();
        builder.e(url);
        builder.d(Object.class, tagOverride);
        builder.c("POST", body2.b());
        return builder.a();
    }

    /**
     * Hands a received body to the listener (on the UI thread when settings.inclusive is set),
     * otherwise notifies it on the UI thread without a body.
     */
    public final void notifyResult(boolean hasBody, String errorBody) {
        // The listener is read again for each call, and on the UI-thread paths the notification is
        // dropped when getActivity returns null.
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
    public void c(h0.e_2 call, h0.f0_2 response) throws IOException {
        // Server clock sync from the Date header, before the body is handled
        ServerClock.INSTANCE.syncServerDate(response);

        h0.h0_2 body = response.g;
        if (body != null) {
            // Any response with a body, whatever its status, goes to onError; only a missing body
            // reaches onSuccess.
            notifyResult(true, body.g());
        } else {
            notifyResult(false, null);
        }
        try { response.close(); } catch (Exception ignored) {}
    }

    @Override
    public void d(h0.e_2 call, IOException e) {
        if (call.g()) {
            return;
        }
        // A failed request goes through the same path as a bodiless response and ends in
        // onSuccess.
        notifyResult(false, null);
    }

    /** Runs the request synchronously and returns the response body, or null on failure. */
    public final String fetchSync(String url, String tag, h0.q.a body) {
        h0.a0_2 request = buildRequest(url, tag, body);
        String result = null;
        try {
            // Blocks the calling thread, and Android forbids network calls on the main thread.
            h0.f0_2 response = App.instance.getHttpClient().a(request).b();
            if (response.g != null) {
                // The date is synced only when the response has a body.
                ServerClock.INSTANCE.syncServerDate(response);
                result = response.g.g();
            }
            response.close();
        } catch (IOException e) {
        }
        return result;
    }

    /** Callback surface: the current Activity and the result notifications. */
    public interface Listener {
        w.b.k.h getActivity();
        void onSuccess(Bounds b);
        void onError(String body, Bounds b);
    }
}

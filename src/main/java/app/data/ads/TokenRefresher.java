package app.data.ads;

import android.os.Looper;

import com.google.firebase.iid.FirebaseInstanceId;

import java.io.IOException;

/**
 * Refreshes the Firebase instance id token; must not run on the main thread.
 */
public final class TokenRefresher implements Runnable {

    public static final TokenRefresher INSTANCE = new TokenRefresher();

    @Override
    public final void run() {
        try {
            FirebaseInstanceId instance = FirebaseInstanceId.a();
            FirebaseInstanceId.e(instance.b);
            // The main-thread test runs after the first two calls, and its IOException is caught
            // below, so on the main thread the refresh is skipped without crashing.
            if (Looper.getMainLooper() == Looper.myLooper()) {
                throw new IOException("MAIN_THREAD");
            }
            instance.c(instance.g.a());
            instance.r();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

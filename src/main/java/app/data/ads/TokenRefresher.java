package app.data.ads;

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
            FirebaseInstanceId instance = FirebaseInstanceId.getInstance();
            // deleteInstanceId makes the main-thread test itself, and its IOException is caught
            // below, so on the main thread the refresh is skipped without crashing.
            instance.deleteInstanceId();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

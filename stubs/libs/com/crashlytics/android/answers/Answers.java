/* Stand-in for Answers (com.crashlytics.android.answers), Fabric's analytics kit, which no
   registry serves: events are accepted and dropped, and nothing is sent anywhere. */
package com.crashlytics.android.answers;

import io.fabric.sdk.android.Fabric;

public class Answers extends Fabric.Kit {
    private static final Answers instance = new Answers();

    /** The kit the Crashlytics kit brings with it; one shared instance. */
    public static Answers getInstance() {
        return instance;
    }

    public void logSearch(SearchEvent event) {
        drop(event);
    }

    public void logShare(Object event) {
        drop(event);
    }

    public void logInvite(Object event) {
        drop(event);
    }

    public void logLogin(Object event) {
        drop(event);
    }

    public void logSignUp(Object event) {
        drop(event);
    }

    // As in the real kit, a null event is a caller error; a valid one is dropped.
    private static void drop(Object event) {
        if (event == null) {
            throw new NullPointerException("event must not be null");
        }
    }
}

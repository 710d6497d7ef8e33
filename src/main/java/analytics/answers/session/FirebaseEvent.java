package analytics.answers.session;

import android.os.Bundle;

/**
 * Represents an event that can be delivered to the Firebase SDK.
 */
public class FirebaseEvent {
    /**
     * Holds the mapped event name and bundle. Both fields are assigned once.
     */
    public final String eventName;
    public final Bundle parameters;

    public FirebaseEvent(String eventName, Bundle parameters) {
        this.eventName = eventName;
        this.parameters = parameters;
    }
}

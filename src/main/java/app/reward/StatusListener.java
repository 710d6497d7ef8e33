package app.reward;

/**
 * Progress of a pre-roll (VAST) ad: onDone when the content must pause for the ad, onCancel when
 * the content may resume, onResult with the error text when no ad plays.
 */
public interface StatusListener {
    void onDone();

    void onCancel();

    void onResult(String error);
}

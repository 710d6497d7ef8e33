package app.reward;

/**
 * Result of an ad request for a feed ad card. onSuccess gets the ad (or its id, or null when the
 * network gives none); onFailed gets 0 for an error, 1 for no ad and 2 for no network; onClosed
 * follows a finished show.
 */
public interface AdRequestCallback2 {
    void onSuccess(Object result);

    void onFailed(int adstate);

    void onClosed();
}

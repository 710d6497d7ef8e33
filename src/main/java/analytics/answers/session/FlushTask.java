/*
 * Sends the owner's pending session events through its recorder, catching every exception so a
 * failed send never escapes to the executor running it.
 */
package analytics.answers.session;

public class FlushTask implements Runnable {
    public final SessionAnalyticsManager owner;

    public FlushTask(SessionAnalyticsManager parent) {
        this.owner = parent;
    }

    @Override
    public void run() {
        try {
            owner.recorder.sendPending();
        } catch (Exception e) {
            b0.a.a.a.f.c().getClass();
        }
    }
}

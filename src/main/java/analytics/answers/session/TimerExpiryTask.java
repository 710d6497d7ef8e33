/*
 * Runs when the background timeout elapses: clears the timer's pending future so a later pause can
 * store a new one, then calls onTimeout on each registered listener in list order.
 */
package analytics.answers.session;

public class TimerExpiryTask implements Runnable {
    public final BackgroundTimer timer;

    public TimerExpiryTask(BackgroundTimer timer) {
        this.timer = timer;
    }

    @Override
    public void run() {
        timer.pendingTimeout.set(null);
        for (BackgroundTimer.TimeoutListener listener : timer.listeners) {
            listener.onTimeout();
        }
    }
}

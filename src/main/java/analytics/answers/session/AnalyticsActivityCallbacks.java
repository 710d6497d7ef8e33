/*
 * Forwards activity lifecycle callbacks to an AnalyticsSender as START, STOP, PAUSE and RESUME
 * events, and uses pause and resume to arm and disarm the shared BackgroundTimer. A pause
 * schedules a TimerExpiryTask 5000 ms out on the timer's scheduler. A resume clears the scheduled
 * flag and cancels any pending future, so the timeout fires only if no resume follows within that
 * window. Three overrides have empty bodies.
 */
package analytics.answers.session;

import android.app.Activity;
import android.os.Bundle;

import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Records activity lifecycle events and drives the background timer.
 */
public class AnalyticsActivityCallbacks extends b0.a.a.a.b.b_2 {
    public final AnalyticsSender analytics;
    public final BackgroundTimer timer;

    public AnalyticsActivityCallbacks(AnalyticsSender analytics, BackgroundTimer timer) {
        this.analytics = analytics;
        this.timer = timer;
    }

    @Override
    public void a(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void b(Activity activity) {
    }

    @Override
    public void c(Activity activity) {
        analytics.recordEvent(activity, FabricEvent.Type.PAUSE);
        // Start the background timeout unless one is already pending
        if (timer.enabled && !timer.timerScheduled) {
            // Set before scheduling so another pause before expiry or resume does not queue a
            // second task; a resume resets it to false.
            timer.timerScheduled = true;
            try {
                // compareAndSet stores the new future only if the slot is empty, leaving any
                // future already stored in place.
                timer.pendingTimeout.compareAndSet(null, timer.scheduler.schedule(new TimerExpiryTask(timer), 5000L, TimeUnit.MILLISECONDS));
            } catch (RejectedExecutionException e) {
                b0.a.a.a.f.c().getClass();
            }
        }
    }

    @Override
    public void d(Activity activity) {
        analytics.recordEvent(activity, FabricEvent.Type.RESUME);
        timer.timerScheduled = false;
        // Atomically takes and clears the pending future; cancel(false) does not interrupt a task
        // that has already started running.
        final ScheduledFuture<?> pending = timer.pendingTimeout.getAndSet(null);
        if (pending != null) {
            pending.cancel(false);
        }
    }

    @Override
    public void e(Activity activity, Bundle outState) {

    }

    @Override
    public void f(Activity activity) {
        analytics.recordEvent(activity, FabricEvent.Type.START);
    }

    @Override
    public void g(Activity activity) {
        analytics.recordEvent(activity, FabricEvent.Type.STOP);
    }
}

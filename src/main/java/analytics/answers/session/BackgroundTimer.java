package analytics.answers.session;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.atomic.AtomicReference;

/**
 * This timer tracks pausing and resuming {@link android.app.Activity} instances.
 * When no activities are resumed for a period of time, this timer expires.
 * Listeners are notified of this timeout via the {@link TimeoutListener} interface.
 * <p/>
 * A timeout is cancelled if an activity is resumed before the timer has expired.
 */
public class BackgroundTimer {

    /**
     * Not synchronized, and the expiry task iterates it on the scheduler thread, so add listeners
     * before any timeout can fire.
     */
    public final List<TimeoutListener> listeners = new ArrayList<>();
    public volatile boolean enabled = true;

    public final AtomicReference<ScheduledFuture<?>> pendingTimeout = new AtomicReference<>();

    /**
     * Starts true, so a pause schedules nothing until a resume has cleared it.
     */
    public boolean timerScheduled = true;
    public final ScheduledExecutorService scheduler;

    public BackgroundTimer(ScheduledExecutorService scheduler) {
        this.scheduler = scheduler;
    }

    public interface TimeoutListener {
        void onTimeout();
    }

}

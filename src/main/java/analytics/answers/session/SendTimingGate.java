/*
 * Wraps an EventSender so that files are sent only after an interval derived from the shared
 * TimingState has elapsed since the last failed attempt.
 */
package analytics.answers.session;

import java.io.File;
import java.util.List;

/**
 * Only forwards files to the sender once the current backoff interval has passed.
 */
public class SendTimingGate implements b0.a.a.a.p.d.f {
    public final EventSender sender;
    public final TimingState timingState;

    public SendTimingGate(EventSender sender, TimingState timingState) {
        this.sender = sender;
        this.timingState = timingState;
    }

    @Override
    public boolean a(List<File> filesToSend) {
        final long currentTimeNanos = System.nanoTime();

        // The value from state.b.a(state.a) is multiplied by 1,000,000, treating it as
        // milliseconds so it matches nanoTime; for example 2000 becomes 2,000,000,000 ns.
        final long sendIntervalNanos = timingState.state.b.a(timingState.state.a) * 1000000L;
        if (currentTimeNanos - timingState.lastSendNanos >= sendIntervalNanos) {
            if (sender.a(filesToSend)) {
                // Success zeroes lastSendNanos and rebuilds the state with the two-argument
                // constructor, which drops the count in state.a; failure records the attempt time
                // and raises that count by one.
                timingState.lastSendNanos = 0;
                timingState.state = new b0.a.a.a.p.c.n.d_2(timingState.state.b, timingState.state.c);
                return true;
            } else {
                timingState.lastSendNanos = currentTimeNanos;
                timingState.state = new b0.a.a.a.p.c.n.d_2(timingState.state.a + 1, timingState.state.b, timingState.state.c);
            }
        }
        // Returns false both when sending failed and when the interval has not yet elapsed, so
        // callers cannot tell these cases apart.
        return false;
    }
}

/*
 * Implements SessionEventHandler with empty bodies, so events written, flushed or cleared are
 * dropped and no listener is kept.
 */
package analytics.answers.session;

import java.io.IOException;

/**
 * Handler that ignores all events.
 */
public class NoOpSessionEventHandler implements SessionEventHandler {

    @Override
    public void e() {
    }


    @Override
    public void flush() {
    }

    @Override
    public void writeEvent(b0.a.a.a.p.g.b headers, String receipt) {
    }

    @Override
    public boolean b() throws IOException {
        // The only method with a result, and it is always false.
        return false;
    }

    @Override
    public void setEventListener(FabricEvent.EventListener eventListener) {
    }


    @Override
    public void clear() {
    }
}

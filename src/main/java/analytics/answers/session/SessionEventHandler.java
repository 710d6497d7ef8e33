/*
 * Contract for session event handlers: write an event with headers and receipt, set a listener,
 * clear and flush.
 */
package analytics.answers.session;

public interface SessionEventHandler extends b0.a.a.a.p.d.e_2 {

    void writeEvent(b0.a.a.a.p.g.b headers, String receipt);

    void setEventListener(FabricEvent.EventListener eventListener);


    void clear();

    void flush();


}

/*
 * Contract for a yes-or-no test applied to one FabricEvent.
 */
package analytics.answers.session;

public interface EventFilter {
    boolean accept(FabricEvent event);
}

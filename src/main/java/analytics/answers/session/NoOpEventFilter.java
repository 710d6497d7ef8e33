/*
 * Filter whose accept returns false for every event, whatever its contents.
 */
package analytics.answers.session;

public class NoOpEventFilter implements EventFilter {

    @Override
    public boolean accept(FabricEvent event) {
        return false;
    }
}

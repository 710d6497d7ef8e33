/*
 * Builds the session metadata and the files manager, registers the parent manager as a roll-over
 * listener, then installs a new SessionRecorder on the parent.
 */
package analytics.answers.session;

public class SessionSetupTask implements Runnable {

    public final SessionAnalyticsManager parent;

    public SessionSetupTask(SessionAnalyticsManager parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        try {
            // Must run off the main thread, which createFilesManager requires; if any step throws,
            // parent.recorder is left as it was.
            final SessionEventMetadata metadata = parent.metadataBuilder.buildMetadata();
            final SessionAnalyticsFilesManager filesManager = parent.filesManagerProvider.createFilesManager();

            if (parent != null) {
                filesManager.rollOverListeners.add(parent);
            }

            parent.recorder = new SessionRecorder(parent.context, parent.settings, parent.sender, filesManager, parent.timingGate, metadata, parent.eventFilter);

        } catch (Exception e) {
            b0.a.a.a.f.c().getClass();
        }
    }
}

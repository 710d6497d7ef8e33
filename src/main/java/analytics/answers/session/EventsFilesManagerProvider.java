/*
 * Builds a SessionAnalyticsFilesManager from a new SessionEventStrategy, a new transform object
 * and a file store created for the directory the factory returns, named session_analytics.tap and
 * session_analytics_to_send. It refuses to run on the main thread, so callers such as
 * SessionSetupTask must invoke it from a background thread.
 */
package analytics.answers.session;

import android.content.Context;
import android.os.Looper;

import java.io.File;
import java.io.IOException;

public class EventsFilesManagerProvider {

    public final Context context;
    public final b0.a.a.a.p.f.a fileStoreFactory;

    public EventsFilesManagerProvider(Context context, b0.a.a.a.p.f.a fileStoreFactory) {
        this.context = context;
        this.fileStoreFactory = fileStoreFactory;
    }

    public SessionAnalyticsFilesManager createFilesManager() throws IOException {
        // A thread without a looper gets null from myLooper, which differs from the main looper
        // and so passes this check.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("AnswersFilesManagerProvider cannot be called on the main thread");
        } else {
            final SessionEventStrategy fileStrategy = new SessionEventStrategy();
            final b0.a.a.a.p.b.t transform = new b0.a.a.a.p.b.t();
            // The cast requires the factory to be that concrete type; any other implementation
            // throws ClassCastException here.
            final File fileStoreDir = ((b0.a.a.a.p.f.b) fileStoreFactory).a();

            final b0.a.a.a.p.d.g fileStore = new b0.a.a.a.p.d.g(context,
                    fileStoreDir,
                    "session_analytics.tap",
                    "session_analytics_to_send");

            return new SessionAnalyticsFilesManager(context, fileStrategy, transform, fileStore);
        }
    }

}

/*
 * Interface through which a download scheduler reports task updates, queueing, status changes,
 * removal and network state to a listener, and through which it obtains the listener's schedule
 * from getSchedule.
 */
package app.download.listener;

import app.coroutine.BaseSimpleActivity;
import app.download.model.DownloadTask;

public interface TaskEventListener {
    void onTaskUpdated(DownloadTask task, boolean forceRefresh, boolean resetToIdle);
    void onTaskQueued(DownloadTask task);
    void onTaskStatusChanged(DownloadTask task, byte newStatus);
    void onNetworkChanged(boolean allowMeteredOnly, boolean networkBlocked);
    void onTaskRemoved(DownloadTask task);
    BaseSimpleActivity getSchedule();
}

/*
 * Runs one scheduled download pass for each intent. The pass re-arms the daily alarm, checks
 * whether the current minute lies in the configured window, then feeds pending saved posts one at
 * a time to the download queue. onNetworkChanged drives the pass: it waits for a network, picks
 * the first pending post, starts or adds its task, and calls itself again when a post could not be
 * started. Tasks reported through onTaskRemoved are marked and counted; the count caps the pass at
 * 30 and appears in the closing notification.
 */
package com.talribex.instaclip.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;

import com.talribex.instaclip.R;

import app.chatdb.PostDatabase;
import app.download.listener.TaskEventListener;
import app.download.storage.DownloadQueue;
import app.download.model.DownloadTask;
import app.data.ads.NotificationHelper;
import app.data.ads.UiHelper;
import app.download.parcel.ExtendedInfo;
import app.download.parcel.SettingsHolder;
import app.coroutine.BaseSimpleActivity;

import java.util.ArrayList;
import java.util.List;

import androidx.core.app.NotificationCompat;

import app.util.AppUtils;

public class DownloadSchedule extends IntentService implements TaskEventListener {

    public PostDatabase dataStore;
    public DownloadQueue downloadManager;
    /**
     * Loaded on the first trip through the download branch and then used up from the front, one
     * post per call.
     */
    public List<SettingsHolder> pendingItems;
    /**
     * End of the window in minutes after midnight, taken from index 1 of the schedule times; index
     * 0 holds the start.
     */
    public int threshold = 0;
    /**
     * Counts tasks reported through onTaskRemoved. Posts stop being picked once it reaches 30, and
     * the notification shows this number.
     */
    public short downloadedCount = 0;
    /**
     * Counts the 15-second waits for a network; after 3 waits the pass gives up.
     */
    public byte retryCount = 0;
    /**
     * True when the start is later than the end, that is, when the window runs past midnight.
     */
    public boolean hasMore;

    public DownloadSchedule() {
        super("DS");
    }

    @Override
    public void onHandleIntent(Intent intent) {
        // A null manager is treated as missing permission, and only the matching notification is
        // shown.
        downloadManager = AppUtils.createDownloadManager(getApplicationContext(),
                this, true);
        dataStore = PostDatabase.getInstance(getApplicationContext());
        if (downloadManager == null)
            showDownloadNotification(true);
        else {
            ArrayList<Integer> dtCounts = AppUtils.loadScheduleTimes(getApplicationContext());
            threshold = dtCounts.get(1);
            hasMore = dtCounts.get(0) > threshold;
            // The next day's alarm, at the start of the window
            AppUtils.setScheduleAlarm(getApplicationContext(), true, dtCounts.get(0));
            int start = dtCounts.get(0);
            int now = AppUtils.currentMinuteOfDay();
            // Times are minutes after midnight.
            // With start 22 and threshold 6, now 10 is before start and nothing runs, while now 3
            // or 23 goes on to download.
            boolean beforeStart = now < start &&
                    (threshold >= start || now >= threshold);
            // Otherwise the pass begins with a network check. onHandleIntent runs on the
            // IntentService worker thread, so the sleeps inside onNetworkChanged block only this
            // intent's handling.
            if (!beforeStart)
                onNetworkChanged(true, false);
        }
    }

    /**
     * Chooses the text in this order: permission failure, else the number downloaded, else a
     * no-list or no-connection text depending on whether a network is connected at this moment.
     */
    public final void showDownloadNotification(boolean permFailure) {
        String text;
        if (permFailure)
            text = getString(R.string.notification_downloaded_no_permission);
        else if (downloadedCount != 0)
            text = String.format(getString(R.string.notification_downloaded_number),
                    downloadedCount);
        else {
            Context context = getApplicationContext();
            int resource = UiHelper.isNetworkConnected(context) ?
                    R.string.notification_downloaded_no_list :
                    R.string.notification_downloaded_cnn;
            text = getString(resource);
        }

        // Creates the shared helper only once; the second null check under the class lock stops
        // two threads from both creating it.
        if (NotificationHelper.instance == null) {
            synchronized (NotificationHelper.class) {
                if (NotificationHelper.instance == null) {
                    NotificationHelper.instance = new NotificationHelper();
                }
            }
        }
        NotificationHelper helper = NotificationHelper.instance;
        Context applicationContext = getApplicationContext();
        String title = getString(R.string.download_schedule);
        // Id -2 is both the key of the cached builder and the id of the posted notification, so
        // each pass replaces the previous schedule notification instead of adding a new one.
        NotificationCompat.Builder builder = helper.getBuilders().get(-2, null);
        if (builder == null) {
            builder = new NotificationCompat.Builder(applicationContext, "Download");
        }
        // A null content intent with auto-cancel gives a notice that opens nothing when tapped.
        // Any failure while building or posting is ignored, so the pass still ends normally.
        try {
            builder.setContentTitle(title);
            builder.setContentText(text);
            builder.setSmallIcon(R.drawable.ic_notification_download_time);
            builder.setAutoCancel(true);
            builder.setContentIntent(null);
            builder.setOngoing(false);
            builder.setLargeIcon(BitmapFactory.decodeResource(applicationContext.getResources(),
                    R.drawable.ic_notification_download_time_big));
            helper.getBuilders().put(-2, builder);
            helper.getNotificationManager(applicationContext).notify(-2, builder.build());
        } catch (Exception ignored) { }
    }

    @Override
    public void onNetworkChanged(boolean enqueueEvent, boolean flush) {
        boolean retryDownload = false;
        // With no network it sleeps 15 seconds and retries, up to 3 times. After that the closing
        // notification reports the state, which for 0 downloads with still no network is the
        // connection text.
        if (enqueueEvent &&
                !UiHelper.isNetworkConnected(getApplicationContext())) {
            if (this.retryCount < 3) {
                try {
                    Thread.sleep(15000L);
                } catch (InterruptedException _ex) {
                    _ex.printStackTrace();
                }
                retryCount++;
                onNetworkChanged(true, false);
                return;
            }
        } else if (this.downloadedCount < 30 &&
                !this.downloadManager.isDownloading()) {
            // With hasMore, work goes on unless the current minute is 10 to 25 minutes past the
            // threshold: a threshold of 360 stops minutes 370 to 385 but allows 365 or 400.
            // Without hasMore, work goes on only until 2 minutes before the threshold, so a
            // threshold of 1200 allows minute 1197 but not 1198.
            int count = AppUtils.currentMinuteOfDay();
            if (this.hasMore) {
                int diff = count - threshold;
                if (diff < 10 || diff > 25) {
                    retryDownload = true;
                }
            } else {
                if (count < threshold - 2)
                    retryDownload = true;
            }
            if (retryDownload) {
                if (this.pendingItems == null) {
                    // Read once per pass; later calls keep working through the same list.
                    this.pendingItems = this.dataStore.loadPosts((byte) 78, false);
                }
                if (this.pendingItems.size() > 0) {
                    try {
                        // Waits 10 seconds before each post is handled.
                        Thread.sleep(10000L);
                    } catch (InterruptedException _ex) {
                        _ex.printStackTrace();
                    }
                    if (this.pendingItems != null) {
                        ExtendedInfo task = pendingItems.get(0).state;
                        DownloadTask dataPack = downloadManager.
                                findTask(task.isbn).task;
                        // A taskId of 0 means the queue has no task for this post yet, so one is
                        // added. Otherwise the existing task is restarted unless its status is 1
                        // or 2.
                        int taskId = dataPack.taskId;
                        boolean started;
                        if (taskId != 0) {
                            // Already running or finished: move on to the next item
                            if (dataPack.status == 2 ||
                                    dataPack.status == 1) {
                                started = false;
                            } else {
                                downloadManager.startTask(taskId);
                                started = true;
                            }
                        } else {
                            DownloadTask added = downloadManager.addTask(task.isbn,
                                    task.publisher, true, true, false,
                                    0, task.chapter, 0, task.code == 2);
                            // A failed add counts as not started, the same as a task whose status
                            // is 1 or 2.
                            if (added == null) {
                                started = false;
                            } else {
                                taskId = added.taskId;
                                downloadManager.startTask(taskId);
                                started = true;
                            }
                        }
                        // The post is dropped whether or not it started. When it did not start,
                        // the next post is tried at once, so the recursion goes no deeper than the
                        // list is long.
                        pendingItems.remove(0);
                        if (!started)
                            onNetworkChanged(true, false);
                    }
                    return;
                }
            }
        }
        // Reached when no post was started: the time is outside the window, the cap is reached,
        // the manager is busy, the list is empty, or the network retries are used up.
        showDownloadNotification(false);
    }

    @Override
    public void onTaskQueued(DownloadTask task) { }

    @Override
    public void onTaskStatusChanged(DownloadTask task, byte status) { }

    @Override
    public void onTaskUpdated(DownloadTask task, boolean x1, boolean x2) { }

    @Override
    public void onTaskRemoved(DownloadTask task) {
        // Marks the post for this task in the database and counts it toward the 30-download cap
        // and the notification total.
        dataStore.markPost(task.pieceCount, true, 1,
                null, false);
        downloadedCount++;
    }

    @Override
    public BaseSimpleActivity getSchedule() { return null; }
}

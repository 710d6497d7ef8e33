package com.talribex.instaclip.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the daily download-schedule alarm (request code 1551, set by AppUtils.setScheduleAlarm)
 * and hands the work to the DownloadSchedule service, which checks the hour window itself.
 */
public class ScheduleDownloadReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, DownloadSchedule.class));
    }
}

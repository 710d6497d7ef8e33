/*
 * Sends the locally logged id list to the server in the background and, after a good answer,
 * records it as handled. doWork reads the log text from the post database and parses it into two
 * id lists. When the second list has entries, it sends the first list, comma-joined, in a
 * synchronous request tagged "htrq". onStopped cancels App's HTTP calls that carry the same tag.
 */
package com.talribex.instaclip.service;

import android.content.Context;
import android.text.TextUtils;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.talribex.instaclip.App;

import app.chatdb.PostDatabase;
import app.data.ads.ApiCall;
import app.data.ads.ConfigStore;
import app.data.ads.IdListParser;
import app.download.parcel.AdConfig;
import app.download.parcel.AdSlot;
import app.download.parcel.IntListPair;

import org.json.JSONObject;

public final class ScheduleWorkerOne extends Worker {

    public ScheduleWorkerOne(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public ListenableWorker.Result doWork() {
        try {
            ConfigStore configStore = null;
            // Only a logged-in user gets a ConfigStore, which is created once under a class lock;
            // otherwise the request is sent with null.
            if (App.instance.loggedIn) {
                Context context = getApplicationContext();
                if (ConfigStore.instance == null) {
                    synchronized (ConfigStore.class) {
                        if (ConfigStore.instance == null) {
                            ConfigStore.instance = new ConfigStore(context);
                        }
                    }
                }
                configStore = ConfigStore.instance;
            }
            PostDatabase dataStore = PostDatabase.getInstance(getApplicationContext());
            final String logExt = dataStore.getLogExt();
            final IntListPair pair = IdListParser.parseIdPairs(logExt);
            // An empty second list sends nothing and still reports success.
            if (pair.second.size() > 0) {
                final AdConfig config = new AdConfig(22,
                        0, false, true,
                        TextUtils.join(",", pair.first),
                        "2", null, null, null, null);
                AdSlot slot = new ApiCall(config)
                        .sendSync("htrq", configStore, (short) 0);
                // An inactive slot, a JSON body whose "error" is true, or any exception, including
                // a missing "error" key, ends in failure and leaves the log unmarked.
                if (!slot.active)
                    return ListenableWorker.Result.failure();
                JSONObject response = new JSONObject(slot.title);
                final boolean retry = response.getBoolean("error");
                if (retry)
                    return ListenableWorker.Result.failure();
                // Runs only after the server reported no error: the placement is marked viewed and
                // the log text read at the start is passed to appendLogExt.
                dataStore.markViewed(slot.config.placement);
                dataStore.appendLogExt(logExt);
            }
            return ListenableWorker.Result.success();
        }
        catch (Exception ignored) {
            return ListenableWorker.Result.failure();
        }
    }

    @Override
    public void onStopped() {
        App.instance.cancelCallsByTag("htrq");
    }
}

/*
 * Receives broadcasts for MainActivity and maps three action strings to action codes 0, 1 and 2 of
 * ReceiverActionRunnable, which does the matching work on the activity. A broadcast with any other
 * action is ignored.
 */
package app.coroutine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talribex.instaclip.ui.activity.MainActivity;

import kotlin.jvm.internal.Intrinsics;

public final class MainActivityReceiver extends BroadcastReceiver {
    public final MainActivity activity;

    public MainActivityReceiver(MainActivity mainActivity) {
        super();
        this.activity = mainActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intrinsics.areEqual("AA", intent.getAction())) {
            // runOnUiThread keeps the activity calls on the UI thread, whichever thread delivers
            // the broadcast.
            this.activity.runOnUiThread(new ReceiverActionRunnable(0, this));
        } else if (Intrinsics.areEqual("AB", intent.getAction())) {
            this.activity.runOnUiThread(new ReceiverActionRunnable(1, this));
        } else if (Intrinsics.areEqual("AC", intent.getAction())) {
            this.activity.runOnUiThread(new ReceiverActionRunnable(2, this));
        }
    }
}

/*
 * Receives a list of time values through TimeRangeDialog's listener interface, shows them in the
 * owning schedule view holder, stores the first two values in private preferences and, while the
 * holder's switch is on, saves the schedule again through AppUtils.
 */
package app.feed.adapter;

import android.content.Context;
import android.content.SharedPreferences;

import app.ui.dialog.TimeRangeDialog;

import java.util.ArrayList;

import app.util.AppUtils;

public final class TimePickerCallback implements TimeRangeDialog.OnTimeSelectedListener {

    public final ToolsAdapter.ScheduleViewHolder owner;

    public TimePickerCallback(ToolsAdapter.ScheduleViewHolder scheduleViewHoler) {
        this.owner = scheduleViewHoler;
    }

    @Override
    public void onTimeSelected(ArrayList<Integer> time) {
        owner.bindTimes(time);
        // The list must hold at least two entries; index 0 and index 1 are written under separate
        // keys and passed on in that order.
        SharedPreferences.Editor edit = owner.moreLayout.getContext().getSharedPreferences("A8", Context.MODE_PRIVATE).edit();
        edit.putInt("AA", time.get(0));
        edit.putInt("AB", time.get(1));
        edit.apply();

        // With the switch off, the new times still reach the view and preferences, but the
        // schedule itself is not saved.
        if (owner.scheduleSwitch.isChecked())
            AppUtils.saveSchedule(owner.moreLayout.getContext(), owner.scheduleEnabled, time.get(0).intValue(),
                    time.get(1).intValue(), true);
    }
}

/*
 * Handles taps on the schedule card by an action code fixed when the listener is built. target is
 * held as an Object and cast to ToolsAdapter.ScheduleViewHolder in every branch, so each listener
 * must be built with that holder. Action 0 shows or hides the extra settings, 1 opens a time range
 * picker, 2 flips the schedule switch and 3 asks about battery optimization. Any other code throws
 * a NullPointerException.
 */
package app.feed.adapter;

import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.appcompat.widget.SwitchCompat;

import com.talribex.instaclip.R;
import com.talribex.instaclip.ui.activity.ToolsActivity;

import app.data.ads.AlertDialogHelper;
import app.ui.dialog.TimeRangeDialog;
import app.util.BatteryOptimizationHelper;

public final class ToolsItemClickListener implements View.OnClickListener {

    public final int action;

    public final Object target;

    public ToolsItemClickListener(int i, Object obj) {
        this.action = i;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        int i = this.action;
        if (i == 0) {
            ToolsAdapter.ScheduleViewHolder scheduleViewHolder = (ToolsAdapter.ScheduleViewHolder) this.target;
            // Hiding is immediate; only showing plays the slide_up animation.
            if (scheduleViewHolder.moreLayout.getVisibility() == 0) {
                scheduleViewHolder.moreLayout.setVisibility(8);
            } else {
                Animation loadAnimation = AnimationUtils.loadAnimation(scheduleViewHolder.moreLayout.getContext(), R.anim.slide_up);
                scheduleViewHolder.moreLayout.setVisibility(0);
                scheduleViewHolder.moreLayout.startAnimation(loadAnimation);
            }
        } else if (i == 1) {
            ToolsAdapter.ScheduleViewHolder scheduleViewHolder1 = (ToolsAdapter.ScheduleViewHolder) this.target;
            // TimePickerCallback receives the holder, and the dialog is shown with the
            // R.string.dialog text as its fragment tag.
            TimePickerCallback callback = new TimePickerCallback(scheduleViewHolder1);
            TimeRangeDialog dialog = new TimeRangeDialog();
            dialog.listener = callback;
            dialog.show(scheduleViewHolder1.getAdapter().activity.getSupportFragmentManager(), scheduleViewHolder1.moreLayout.getContext().getString(R.string.dialog));
        } else if (i == 2) {
            ToolsAdapter.ScheduleViewHolder scheduleViewHolder2 = (ToolsAdapter.ScheduleViewHolder) this.target;
            SwitchCompat switchCompat = scheduleViewHolder2.scheduleSwitch;
            // Only the switch state changes here. The switch's own change listener does the saving
            // and the status update.
            switchCompat.setChecked(!switchCompat.isChecked());
        } else if (i == 3) {
            ToolsAdapter.ScheduleViewHolder scheduleViewHolder3 = (ToolsAdapter.ScheduleViewHolder) this.target;
            // Below API 23 the tap does nothing.
            if (Build.VERSION.SDK_INT >= 23) {
                ToolsActivity activity = scheduleViewHolder3.getAdapter().activity;
                BatteryOptimizationHelper handler = new BatteryOptimizationHelper(activity);
                // Dialog with agree and cancel buttons, and BatteryOptimizationHelper receives the
                // button result.
                new AlertDialogHelper().showDialog(activity, activity.getString(R.string.tools_download_schedule_requirement),
                        activity.getString(R.string.download_schedule_dose), activity.getString(R.string.i_agree),
                        activity.getString(R.string.cancel), null, handler);
            }
        } else {
            throw null;
        }
    }
}

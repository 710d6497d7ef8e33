/*
 * Drives a fixed two-row tools list. Position 0 is a download schedule card, and position 1 is a
 * simple row that opens ManageSpaceActivity. The schedule card reads its enabled state and time
 * range from AppUtils on every bind, and it writes them back through AppUtils.saveSchedule when
 * its switch changes. Taps on the card's parts go to ToolsItemClickListener with action codes 0 to
 * 3. The binding flag stops the switch listener from saving while onBindViewHolder restores the
 * saved state.
 */
package app.feed.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.data.ads.AlertDialogHelper;
import app.data.ads.FontUtils;
import app.util.InternetNoticeListener;
import com.talribex.instaclip.R;
import com.talribex.instaclip.ui.activity.ManageSpaceActivity;
import com.talribex.instaclip.ui.activity.ToolsActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import app.util.AppUtils;

public final class ToolsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The owning screen, which supplies strings, dialogs, the fragment manager for the time picker
     * and the context for starting ManageSpaceActivity.
     */
    public final ToolsActivity activity;

    public final class ScheduleViewHolder extends RecyclerView.ViewHolder {

        public final TextView statusText;

        public final SwitchCompat scheduleSwitch;

        public final TextView timeText;

        /**
         * Shown only on API 23 and above, and tapping it opens the battery optimization dialog.
         */
        public final View doseLayout;

        /**
         * An expandable section toggled by action 0. Its context also serves the preference and
         * AppUtils calls.
         */
        public final ViewGroup moreLayout;

        /**
         * Holds the last state, either read by isScheduleEnabled on bind or returned by
         * saveSchedule after a toggle.
         */
        public boolean scheduleEnabled;

        /**
         * True only around the setChecked call in onBindViewHolder.
         */
        private boolean binding;

        public ScheduleViewHolder(View view) {
            super(view);
            this.statusText = (TextView) view.findViewById(R.id.tv_tools_status);
            this.scheduleSwitch = (SwitchCompat) view.findViewById(R.id.sc_tools_schedule);
            this.timeText = (TextView) view.findViewById(R.id.tv_tools_schedule_time);
            this.doseLayout = view.findViewById(R.id.ll_tools_dose);
            this.moreLayout = (ViewGroup) view.findViewById(R.id.ll_tools_schedule_more);
            // Action codes: 0 expands or collapses moreLayout, 1 opens the time range picker, 2
            // flips the switch and 3 shows the battery dialog.
            view.findViewById(R.id.ll_tools_schedule).setOnClickListener(new ToolsItemClickListener(0, this));
            view.findViewById(R.id.ll_tools_schedule_time).setOnClickListener(new ToolsItemClickListener(1, this));
            // Flipping the switch from here fires the same change listener as touching the switch
            // itself.
            view.findViewById(R.id.ll_tools_schedule_enable).setOnClickListener(new ToolsItemClickListener(2, this));
            view.findViewById(R.id.ll_tools_dose).setOnClickListener(new ToolsItemClickListener(3, this));
            this.scheduleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
                    if (binding) {
                        return;
                    }
                    if (scheduleSwitch.isChecked()) {
                        // The flag is saved before the dialog appears, so the notice shows at most
                        // once, even if the dialog is dismissed without pressing OK.
                        SharedPreferences sharedPreferences = moreLayout.getContext().getSharedPreferences("A8", 0);
                        boolean agreed = sharedPreferences.getBoolean("AC", false);
                        if (!agreed) {
                            sharedPreferences.edit().putBoolean("AC", true).apply();
                        }
                        // Show the internet access notice only the first time the schedule is enabled
                        if (!agreed) {
                            Activity activity = getAdapter().activity;
                            InternetNoticeListener listener = new InternetNoticeListener();
                            new AlertDialogHelper().showDialog(activity, activity.getString(R.string.notice),
                                    activity.getString(R.string.tools_download_schedule_internet_access),
                                    activity.getString(R.string.ok), null, null, listener);
                        }
                    }
                    // The status text follows the value returned by AppUtils.saveSchedule, not the switch
                    // position. scheduleEnabled ends up holding that returned value.
                    scheduleEnabled = scheduleSwitch.isChecked();
                    // The list from AppUtils.loadScheduleTimes must hold at least two entries, because indexes 0 and 1
                    // are read here and in bindTimes.
                    ArrayList<Integer> scheduleTimes = AppUtils.loadScheduleTimes(moreLayout.getContext());
                    boolean saveSchedule = scheduleEnabled = AppUtils.saveSchedule(moreLayout.getContext(), scheduleEnabled,
                            scheduleTimes.get(0).intValue(), scheduleTimes.get(1).intValue(), true);
                    statusText.setText(saveSchedule ? R.string.active : R.string.not_active);
                }
            });
        }

        /**
         * Each value is minutes since midnight, split into hours and minutes, so 480 and 1050 give
         * "8:00 - 17:30". Locale.ENGLISH keeps ASCII digits whatever the device language, and the
         * list needs at least two entries.
         */
        public final void bindTimes(ArrayList<Integer> arrayList) {
            Object[] objArr = {Integer.valueOf(arrayList.get(0).intValue() / 60), Integer.valueOf(arrayList.get(0).intValue() % 60), Integer.valueOf(arrayList.get(1).intValue() / 60), Integer.valueOf(arrayList.get(1).intValue() % 60)};
            String format = String.format(Locale.ENGLISH, "%d:%02d - %d:%02d", Arrays.copyOf(objArr, objArr.length));
            TextView textView = this.timeText;
            textView.setText(format);
        }

        /**
         * Lets ToolsItemClickListener and the inner listeners reach the activity.
         */
        final ToolsAdapter getAdapter() {
            return ToolsAdapter.this;
        }
    }

    public final class SimpleViewHolder extends RecyclerView.ViewHolder {

        public TextView title;

        public SimpleViewHolder(View view) {
            super(view);
            this.title = (TextView) view.findViewById(R.id.tv_tools_title);
            view.findViewById(R.id.ll_tools_simple).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view2) {
                    // The activity is opened only when getAdapterPosition() is 1. For any other value the tap does
                    // nothing.
                    if (SimpleViewHolder.this.getAdapterPosition() == 1) {
                        title.getContext().startActivity(new Intent(getAdapter().activity, ManageSpaceActivity.class));
                    }
                }
            });
        }

        final ToolsAdapter getAdapter() {
            return ToolsAdapter.this;
        }
    }

    public ToolsAdapter(ToolsActivity toolsActivity) {
        this.activity = toolsActivity;
    }

    @Override
    public int getItemCount() {
        // The row count is fixed, so no list backs this adapter.
        return 2;
    }

    @Override
    public int getItemViewType(int i) {
        // Only position 0 gets the schedule card, and position 1 gets the simple row.
        return i == 0 ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        if (holder instanceof ScheduleViewHolder) {
            ScheduleViewHolder scheduleViewHolder = (ScheduleViewHolder) holder;
            // Each bind reloads the enabled state from AppUtils.isScheduleEnabled, replacing whatever the holder held
            // before.
            boolean isScheduleEnabled = scheduleViewHolder.scheduleEnabled = AppUtils.isScheduleEnabled(scheduleViewHolder.statusText.getContext());
            scheduleViewHolder.statusText.setText(isScheduleEnabled ? R.string.active : R.string.not_active);
            // The switch's change listener is skipped while the saved state is restored here, so
            // binding neither calls AppUtils.saveSchedule nor shows the first-time notice.
            scheduleViewHolder.binding = true;
            scheduleViewHolder.scheduleSwitch.setChecked(scheduleViewHolder.scheduleEnabled);
            scheduleViewHolder.binding = false;
            scheduleViewHolder.bindTimes(AppUtils.loadScheduleTimes(scheduleViewHolder.moreLayout.getContext()));
            // On API 23 and above, the dose row is made visible and a BatteryTipHider for this
            // holder is posted to run 200 ms later. Below that level, the row keeps the visibility
            // set in its layout.
            if (Build.VERSION.SDK_INT >= 23) {
                scheduleViewHolder.doseLayout.setVisibility(0);
                scheduleViewHolder.doseLayout.postDelayed(new BatteryTipHider(scheduleViewHolder), 200L);
            }
        } else if (holder instanceof SimpleViewHolder) {
            SimpleViewHolder simpleViewHolder = (SimpleViewHolder) holder;
            // The same getAdapterPosition() value that gates the tap action also picks the title.
            int i2 = simpleViewHolder.getAdapterPosition() == 1 ? R.string.tools_delete : R.string.tools_instagram_downloader;
            simpleViewHolder.title.setText(i2);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater from = LayoutInflater.from(viewGroup.getContext());
        if (i == 0) {
            View inflate = from.inflate(R.layout.item_tools, viewGroup, false);
            // Applies font style 0 to the whole inflated row before the holder looks up its views.
            FontUtils.applyFont(inflate, 0);
            return new ScheduleViewHolder(inflate);
        }
        View inflate2 = from.inflate(R.layout.item_tools_simple, viewGroup, false);
        FontUtils.applyFont(inflate2, 0);
        return new SimpleViewHolder(inflate2);
    }
}

/*
 * Builds an AlertDialog with four NumberPickers for a start and an end time: hours 0 to 23 and
 * minute steps 0 to 11. The pickers are preset from the schedule times loaded by AppUtils. The
 * cancel and confirm buttons go to TimePickerClickListener with indexes 0 and 1 and this dialog as
 * target. The listener field is typed OnTimeSelectedListener, which TimePickerCallback implements.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;

import com.talribex.instaclip.R;

import java.util.ArrayList;

import unnamed.TimePickerClickListener;
import app.util.AppUtils;


public final class TimeRangeDialog extends BaseDialogFragment {

    public OnTimeSelectedListener listener;
    /**
     * The picker fields are assigned in onCreateDialog and are null before it runs.
     */
    public NumberPicker hourStartPicker;
    public NumberPicker minuteStartPicker;
    public NumberPicker hourEndPicker;
    public NumberPicker minuteEndPicker;

    public interface OnTimeSelectedListener {
        void onTimeSelected(ArrayList<Integer> time);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View inflate = getActivity().getLayoutInflater().inflate(R.layout.dialog_tools_number_picker, null);
        hourStartPicker = (NumberPicker) inflate.findViewById(R.id.np_tools_start_hour);
        minuteStartPicker = (NumberPicker) inflate.findViewById(R.id.np_tools_start_minute);
        hourEndPicker = (NumberPicker) inflate.findViewById(R.id.np_tools_end_hour);
        minuteEndPicker = (NumberPicker) inflate.findViewById(R.id.np_tools_end_minute);

        // minute pickers select in 5-minute steps
        minuteStartPicker.setFormatter(MinuteFormatter.INSTANCE);
        minuteEndPicker.setFormatter(MinuteFormatter.INSTANCE);
        hourStartPicker.setMaxValue(23);
        hourEndPicker.setMaxValue(23);
        // With MinuteFormatter, the range 0 to 11 shows as 0 to 55 minutes.
        minuteEndPicker.setMaxValue(11);
        minuteStartPicker.setMaxValue(11);

        hourStartPicker.setMinValue(0);
        hourEndPicker.setMinValue(0);
        minuteStartPicker.setMinValue(0);
        minuteEndPicker.setMinValue(0);
        inflate.findViewById(R.id.btn_cancel).setOnClickListener(new TimePickerClickListener(0, this));
        // The list needs at least two entries, each in minutes. For 570, the hour picker gets 570
        // / 60 = 9 and the minute picker (570 % 60) / 5 = 6, shown as "30". A value off the
        // 5-minute grid, such as 572, rounds down to the same 6.
        ArrayList<Integer> domain = AppUtils.loadScheduleTimes(getActivity());
        hourStartPicker.setValue(domain.get(0) / 60);
        minuteStartPicker.setValue((domain.get(0) % 60) / 5);
        hourEndPicker.setValue(domain.get(1) / 60);
        minuteEndPicker.setValue((domain.get(1) % 60) / 5);

        hourStartPicker.setDescendantFocusability(393216);
        minuteEndPicker.setDescendantFocusability(393216);
        hourEndPicker.setDescendantFocusability(393216);
        minuteStartPicker.setDescendantFocusability(393216);
        inflate.findViewById(R.id.btn_confirm).setOnClickListener(new TimePickerClickListener(1, this));
        builder.setView(inflate);
        return builder.create();
    }

    @Override
    public void onStarted() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}

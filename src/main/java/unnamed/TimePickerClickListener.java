/*
 * Handles the time-range dialog's buttons. Action 0 closes the TimeRangeDialog. Action 1 turns the
 * four pickers into minute counts, rejects a gap under 30 minutes with a toast, and otherwise
 * passes [start, end] to the dialog's listener and then closes. Other codes throw
 * NullPointerException.
 */
package unnamed;

import android.view.View;

import com.talribex.instaclip.R;

import app.data.ads.UiHelper;
import app.ui.dialog.TimeRangeDialog;

import java.util.ArrayList;

public final class TimePickerClickListener implements View.OnClickListener  {
    public final int action;
    public final Object target;

    public TimePickerClickListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        int i = this.action;
        if (i != 0) {
            if (i != 1) {
                throw null;
            }
            // Hours count 60 and each minute-picker step counts 5, e.g. hour 9 with minute value 6
            // gives 9*60 + 6*5 = 570.
            int start = (((TimeRangeDialog) this.target).hourStartPicker.getValue() * 60) + (((TimeRangeDialog) this.target).minuteStartPicker.getValue() * 5);
            int end = (((TimeRangeDialog) this.target).hourEndPicker.getValue() * 60) + (((TimeRangeDialog) this.target).minuteEndPicker.getValue() * 5);
            int delta = start - end;
            // Uses the absolute gap, so order does not matter: 570 to 585 differs by 15 and is
            // rejected, while an end before the start, e.g. 600 to 540, passes with 60.
            if ((delta < 0 ? delta * -1 : delta) < 30) {
                UiHelper.showToast$default(((TimeRangeDialog) this.target).getActivity(), ((TimeRangeDialog) this.target).getString(R.string.low_time_interval), true, true, false, 16);
                return;
            }
            ArrayList<Integer> res = new ArrayList<>();
            res.add(start);
            res.add(end);
            // With no listener the dialog still closes, and the chosen range is dropped.
            if (((TimeRangeDialog) this.target).listener != null) {
                ((TimeRangeDialog) this.target).listener.onTimeSelected(res);
            }
            ((TimeRangeDialog) this.target).dismiss();
            return;
        }
        ((TimeRangeDialog) this.target).dismiss();
    }
}

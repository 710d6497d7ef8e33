/*
 * Shows a NumberPicker index as minutes in 5-minute steps: index 3 shows "15" and index 11 shows
 * "55".
 */
package app.ui.dialog;

import android.widget.NumberPicker;

public final class MinuteFormatter implements NumberPicker.Formatter {
    public static final MinuteFormatter INSTANCE = new MinuteFormatter();

    @Override
    public final String format(int i) {
        return "" + i * 5;
    }
}

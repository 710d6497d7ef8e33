/*
 * Calls toggleDayNight on ProfileFragment whenever the switch changes. The new checked value z is
 * not read, so the same call is made in both directions.
 */
package app.coroutine;

import android.widget.CompoundButton;

public final class SwitchCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final ProfileFragment fragment;

    public SwitchCheckListener(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        this.fragment.toggleDayNight();
    }
}

/*
 * Maps MemeActivity taps by action code: 0 goes back, 1 saves the meme, 2 opens the add menu and 3
 * the settings menu. Any other code throws NullPointerException.
 */
package unnamed;

import android.view.View;

import com.talribex.instaclip.ui.activity.MemeActivity;

public final class MemeClickListener implements View.OnClickListener {

    public final int action;
    public final Object target;

    public MemeClickListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        // Each matched branch returns after its one call, so a single activity method runs per
        // tap.
        int i = this.action;
        if (i != 0) {
            if (i != 1) {
                if (i != 2) {
                    if (i == 3) {
                        ((MemeActivity) this.target).showSettingsMenu();
                        return;
                    }
                    throw null;
                }
                ((MemeActivity) this.target).showAddMenu();
                return;
            }
            ((MemeActivity) this.target).saveMeme();
            return;
        }
        ((MemeActivity) this.target).onBackPressed();
    }
}

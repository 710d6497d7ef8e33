/*
 * Bottom-navigation listener that switches MainActivity to the tapped tab for positions 0 through
 * 4, passing that same index with false and 2. The wasSelected flag is ignored, so tapping the
 * current tab switches again. Other positions do nothing, and every path returns true.
 */
package app.coroutine;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.talribex.instaclip.ui.activity.MainActivity;

public final class MainTabSelectListener implements AHBottomNavigation.OnTabSelectedListener {

    public final MainActivity activity;

    public MainTabSelectListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final boolean onTabSelected(int i, boolean z) {
        if (i == 0) {
            MainActivity.switchTabOnUi(this.activity, 0, false, 2);
        } else if (i == 1) {
            MainActivity.switchTabOnUi(this.activity, 1, false, 2);
        } else if (i == 2) {
            MainActivity.switchTabOnUi(this.activity, 2, false, 2);
        } else if (i == 3) {
            MainActivity.switchTabOnUi(this.activity, 3, false, 2);
        } else if (i == 4) {
            MainActivity.switchTabOnUi(this.activity, 4, false, 2);
        } else {
            return true;
        }
        return true;
    }
}

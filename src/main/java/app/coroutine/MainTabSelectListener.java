package app.coroutine;

import com.talribex.instaclip.ui.activity.MainActivity;

public final class MainTabSelectListener implements e.c.a.a.e_2 {

    public final MainActivity activity;

    public MainTabSelectListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final boolean a(int i, boolean z) {
        // Indices 0 to 4 each select the same tab, with false and 2. Other indices select nothing.
        // Every path returns true.
        if (i == 0) {
            MainActivity.selectTab(this.activity, 0, false, 2);
        } else if (i == 1) {
            MainActivity.selectTab(this.activity, 1, false, 2);
        } else if (i == 2) {
            MainActivity.selectTab(this.activity, 2, false, 2);
        } else if (i == 3) {
            MainActivity.selectTab(this.activity, 3, false, 2);
        } else if (i == 4) {
            MainActivity.selectTab(this.activity, 4, false, 2);
        } else {
            return true;
        }
        return true;
    }
}

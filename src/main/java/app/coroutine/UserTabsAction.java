package app.coroutine;

import com.talribex.instaclip.ui.activity.UserActivity;
import com.google.android.material.tabs.TabLayout;

import app.glide.ViewIds;

public final class UserTabsAction extends e0.p.b.f implements e0.p.a.l {
    public final UserActivity activity;

    public UserTabsAction(UserActivity activity) {
        super(1);
        this.activity = activity;
    }

    /**
     * Scrolls the user tab strip fully to its right end. The argument is ignored.
     */
    @Override
    public Object e(Object it) {
        // 66 = View.FOCUS_RIGHT
        ((TabLayout) activity.findViewCached(ViewIds.tlUser)).fullScroll(66);
        return e0.l.a;
    }

}

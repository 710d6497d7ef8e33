/*
 * Callback that scrolls the user TabLayout, found by ViewIds.tlUser, all the way to its right end,
 * ignoring its argument.
 */
package app.coroutine;

import com.talribex.instaclip.ui.activity.UserActivity;
import com.google.android.material.tabs.TabLayout;

import app.glide.ViewIds;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class UserTabsAction extends Lambda implements Function1 {
    public final UserActivity activity;

    public UserTabsAction(UserActivity activity) {
        super(1);
        this.activity = activity;
    }

    @Override
    public Object invoke(Object it) {
        // 66 = View.FOCUS_RIGHT
        ((TabLayout) activity.findViewById(ViewIds.tlUser)).fullScroll(66);
        // The view is looked up on each call, so it must exist in the activity's layout when this
        // runs.
        return Unit.INSTANCE;
    }

}

/*
 * Reacts to tab changes in UserActivity's post tabs. Both handlers first map the tab position
 * through adjustTabIndex to a type from 0 to 4. Selecting a tab switches to that list with a fixed
 * byte code, and reselecting it shows a toast naming what the tab lists. Types outside 0 to 4 are
 * ignored by both handlers, and unselecting does nothing.
 */
package app.coroutine;

import android.app.Activity;

import com.talribex.instaclip.R;
import com.talribex.instaclip.ui.activity.UserActivity;
import com.google.android.material.tabs.TabLayout;

import app.data.ads.UiHelper;

public final class UserTabSelectedListener implements TabLayout.OnTabSelectedListener {
    public final UserActivity activity;

    public UserTabSelectedListener(UserActivity userActivity) {
        this.activity = userActivity;
    }

    // Shows a hint naming the posts listed in the tab.
    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        // Type 0 gives the confirmed string, 1 user, 2 liked, 3 commented and 4 tagged. Any other
        // type leaves message null and shows no toast.
        int type = UserActivity.Companion.adjustTabIndex(this.activity, tab.getPosition());
        String message;
        Activity context;
        int resId;
        if (type != 0) {
            if (type != 1) {
                if (type != 2) {
                    if (type != 3) {
                        if (type != 4) {
                            message = null;
                        } else {
                            context = this.activity;
                            resId = R.string.user_post_tagged;
                            message = context.getString(resId);
                        }
                    } else {
                        context = this.activity;
                        resId = R.string.user_post_commented;
                        message = context.getString(resId);
                    }
                } else {
                    context = this.activity;
                    resId = R.string.user_post_liked;
                    message = context.getString(resId);
                }
            } else {
                context = this.activity;
                resId = R.string.user_post_user;
                message = context.getString(resId);
            }
        } else {
            context = this.activity;
            resId = R.string.user_post_confirmed;
            message = context.getString(resId);
        }
        if (message != null) {
            // The toast uses the default-argument form with the application context; 28 is the bit
            // mask of the defaulted arguments.
            UiHelper.showToast$default(this.activity.getApplicationContext(), message, false, false, false, 28);
        }
    }

    // Loads the posts of the chosen tab once the tabs are ready.
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        UserActivity activity = this.activity;
        // Until getTabsReady is true, a selection loads nothing.
        if (!activity.getTabsReady()) {
            return;
        }
        int type = UserActivity.Companion.adjustTabIndex(activity, tab.getPosition());
        int index;
        UserActivity target;
        int code;
        // index equals the type, and each type has its own code: 0 gives 19, 1 gives 94, 2 gives
        // 98, 3 gives 89 and 4 gives 91. For example, type 2 calls switchTab with index 2 and code
        // 98.
        if (type != 0) {
            index = 1;
            if (type != 1) {
                index = 2;
                if (type != 2) {
                    index = 3;
                    if (type != 3) {
                        index = 4;
                        // Any type above 4 or below 0 returns before switchTab is called.
                        if (type != 4) {
                            return;
                        }
                        target = this.activity;
                        code = 91;
                    } else {
                        target = this.activity;
                        code = 89;
                    }
                } else {
                    target = this.activity;
                    code = 98;
                }
            } else {
                target = this.activity;
                code = 94;
            }
        } else {
            target = this.activity;
            index = 0;
            code = 19;
        }
        // All five codes are below 128, so the byte cast keeps each value unchanged.
        UserActivity.Companion.switchTab(target, index, (byte) code);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {}
}

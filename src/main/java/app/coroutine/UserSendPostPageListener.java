package app.coroutine;

import androidx.viewpager.widget.ViewPager;

import com.talribex.instaclip.ui.activity.UserSendPostActivity;

public final class UserSendPostPageListener implements ViewPager.j {

    public final UserSendPostActivity activity;

    @Override
    public void A(int i) {
    }

    @Override
    public void f(int i, float f, int i2) {
    }

    public UserSendPostPageListener(UserSendPostActivity userSendPostActivity) {
        this.activity = userSendPostActivity;
    }

    /**
     * Only D reaches the activity, passing its int to onPageChanged. A and f stay empty.
     */
    @Override
    public void D(int i) {
        UserSendPostActivity.onPageChanged(this.activity, i);
    }
}

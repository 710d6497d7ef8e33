package app.coroutine;

import androidx.viewpager.widget.ViewPager;

import com.talribex.instaclip.ui.activity.UserSendPostActivity;

public final class UserSendPostPageListener implements ViewPager.OnPageChangeListener {

    public final UserSendPostActivity activity;

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    @Override
    public void onPageScrolled(int i, float f, int i2) {
    }

    public UserSendPostPageListener(UserSendPostActivity userSendPostActivity) {
        this.activity = userSendPostActivity;
    }

    /**
     * Only onPageSelected reaches the activity, passing its int to bindPage. The other two
     * stay empty.
     */
    @Override
    public void onPageSelected(int i) {
        this.activity.bindPage(this.activity, i);
    }
}

package app.feed.card;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talribex.instaclip.R;

import app.feed.menu.anim.LikeAnimator;

public abstract class FeedItemHolder extends RecyclerView.ViewHolder {

    public FeedItemHolder(ViewGroup viewGroup) {
        super(viewGroup);
    }

    /**
     * The icon follows isLiked, so call this after the like state changes.
     */
    public final void updateLikeIcon() {
        int drawableRes;
        if (isLiked()) {
            drawableRes = R.drawable.ic_feed_liked_2;
        } else {
            drawableRes = R.drawable.ic_feed_like_2;
        }
        this.getActionIcon().setImageResource(drawableRes);
    }

    /**
     * With liked set, the action icon is animated. Otherwise this holder must be a PostHolder,
     * because its bookmarkButton is used.
     */
    public final void animateBookmark(final boolean liked) {
        boolean wasActive = false;
        final ImageView icon;
        if (!liked) {
            wasActive = this.isBookmarked();
            icon = ((PostHolder) this).bookmarkButton;
        } else {
            icon = this.getActionIcon();
        }

        AnimatorSet fadeSet = LikeAnimator.create(icon);

        // The bookmark state is read before the animation, and the icon swaps when the animation
        // starts.
        boolean finalWasActive = wasActive;
        fadeSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (liked) {
                    updateLikeIcon();
                } else {
                    if (finalWasActive) {
                        icon.setImageResource(R.drawable.ic_feed_bookmarked);
                    } else {
                        icon.setImageResource(R.drawable.ic_feed_bookmark);
                    }
                }
            }
        });

        fadeSet.start();
    }

    public final Context getItemContext() {
        return this.getAccountView().getContext();
    }

    public abstract ImageView getActionIcon();

    public abstract TextView getAccountView();

    public abstract boolean isBookmarked();

    public abstract boolean isLiked();
}

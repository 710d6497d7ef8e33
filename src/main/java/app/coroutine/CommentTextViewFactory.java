/*
 * Builds each TextView that a ViewSwitcher in CommentsActivity swaps in. Each view is full width,
 * with wrapped height and horizontally centred text, and uses font 1 from FontUtils, the feed info
 * colour and 14sp text.
 */
package app.coroutine;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.core.content.ContextCompat;

import com.talribex.instaclip.R;
import com.talribex.instaclip.ui.activity.CommentsActivity;

import app.data.ads.FontUtils;

public final class CommentTextViewFactory implements ViewSwitcher.ViewFactory {
    public final CommentsActivity activity;

    public CommentTextViewFactory(CommentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final View makeView() {
        // -1 is MATCH_PARENT for the width and -2 is WRAP_CONTENT for the height.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -2);
        TextView childAt = new TextView(this.activity);
        childAt.setLayoutParams(params);
        childAt.setTypeface(FontUtils.loadFont(this.activity, 1));
        // Gravity value 1 is Gravity.CENTER_HORIZONTAL.
        childAt.setGravity(1);
        childAt.setTextColor(ContextCompat.getColor(this.activity, R.color.item_feed_info_text));
        // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the size follows the system font scale.
        childAt.setTextSize(2, 14.0f);
        return childAt;
    }
}

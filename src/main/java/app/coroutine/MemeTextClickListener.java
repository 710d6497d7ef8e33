package app.coroutine;

import android.view.View;

import com.talribex.instaclip.ui.activity.MemeActivity;
import com.talribex.instaclip.ui.view.OutlineTextView;

/**
 * Click on a meme text: selects that text for editing. The clicked view must be an
 * OutlineTextView, or the cast throws.
 */
public final class MemeTextClickListener implements View.OnClickListener {
    public final MemeActivity activity;

    public MemeTextClickListener(MemeActivity memeActivity) {
        this.activity = memeActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.selectText((OutlineTextView) view, false);
    }
}

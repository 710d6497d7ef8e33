package unnamed;

import android.view.View;

import com.talribex.instaclip.ui.activity.SendInstagramActivity;
import com.talribex.instaclip.ui.view.slider.SliderView;

import app.glide.ViewIds;

/**
 * Action 0 copies the caption, 1 and 2 start sending with false and true, 3 (the toolbar's back
 * button) goes back through the activity's back dispatcher, 4 sends the post request, and 5
 * toggles playback.
 */
public final class SendInstagramClickListener implements View.OnClickListener {
    public final int action;
    public final Object target;

    public SendInstagramClickListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        int i = this.action;
        // Until the post is loaded only copy (0) and back (3) act: the others read the post.
        if (i != 0 && i != 3 && ((SendInstagramActivity) this.target).currentPost == null) return;
        if (i != 0) {
            if (i != 1) {
                if (i != 2) {
                    if (i != 3) {
                        if (i != 4) {
                            if (i == 5) {
                                ((SendInstagramActivity) this.target).togglePlayback(((SliderView) ((SendInstagramActivity) this.target).findCachedView(ViewIds.sliderView)).getCurrentItem());
                                return;
                            }
                            // Codes above 5 throw NullPointerException.
                            throw null;
                        }
                        SendInstagramActivity.sendPostRequest((SendInstagramActivity) this.target, false);
                        return;
                    }
                    ((SendInstagramActivity) this.target).getOnBackPressedDispatcher().onBackPressed();
                    return;
                }
                SendInstagramActivity.startSend((SendInstagramActivity) this.target, true);
                return;
            }
            SendInstagramActivity.startSend((SendInstagramActivity) this.target, false);
            return;
        }
        SendInstagramActivity.copyCaption((SendInstagramActivity) this.target);
    }
}

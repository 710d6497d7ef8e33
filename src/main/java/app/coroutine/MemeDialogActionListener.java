/*
 * Acts on a choice in a four-item MemeActivity dialog that works on the background and the texts.
 * Positions 0 and 2 both add a blur layout with mode 1 over the container's first child. Position
 * 2 also passes the background image's drawable, while position 0 passes null. Position 1 restores
 * the template's default texts and position 3 removes the background. Other positions do nothing.
 */
package app.coroutine;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talribex.instaclip.ui.activity.MemeActivity;
import com.talribex.instaclip.ui.view.OutlineTextView;

import app.glide.ViewIds;

public final class MemeDialogActionListener implements DialogInterface.OnClickListener {
    public final MemeActivity activity;

    public MemeDialogActionListener(MemeActivity memeActivity) {
        this.activity = memeActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // This stays null when there is no background image view, so position 2 then behaves
        // exactly like position 0.
        Drawable drawable = null;
        int index = 0;
        if (i != 0) {
            if (i != 1) {
                if (i != 2) {
                    if (i == 3) {
                        MemeActivity.removeBackground(this.activity);
                    }
                } else {
                    MemeActivity activity = this.activity;
                    // getChildAt(0) gives null when the container has no children, and that null
                    // is passed on to addBlurLayout.
                    View childAt = ((FrameLayout) activity.findCachedViewById(ViewIds.container)).getChildAt(0);
                    ImageView view = this.activity.backgroundImage;
                    activity.addBlurLayout(childAt, 1, view != null ? view.getDrawable() : drawable);
                }
            } else {
                // Restores the template's default texts.
                MemeActivity activity = this.activity;
                String[] texts = activity.template.defaultTexts;
                if (texts != null) {
                    int length = texts.length;
                    // The loop stops at the shorter of the default texts array and the text views
                    // list. For example, 3 texts and 2 views set only the first 2 views. A null
                    // array leaves every text as it is.
                    for (; index < length && index < activity.textViews.size(); index++) {
                        TextView view = (OutlineTextView) activity.textViews.get(index);
                        // Alpha goes back to fully opaque, so a text that was faded shows again
                        // with its default.
                        view.setAlpha(1.0F);
                        view.setText(texts[index]);
                    }
                }
            }
        } else {
            MemeActivity activity = this.activity;
            activity.addBlurLayout(((FrameLayout) activity.findCachedViewById(ViewIds.container)).getChildAt(0), 1, null);
        }
    }
}

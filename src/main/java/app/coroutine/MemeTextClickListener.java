/*
 * Handles clicks on meme texts in MemeActivity, either a tap on a text view itself or a choice in
 * one text's color dialog.
 */
package app.coroutine;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.talribex.instaclip.ui.activity.MemeActivity;
import com.talribex.instaclip.ui.view.OutlineTextView;

/**
 * With a text view: the text's color menu (see onClick below). Without one: a click on a meme
 * text selects it for editing.
 */
public final class MemeTextClickListener implements DialogInterface.OnClickListener, View.OnClickListener {
    public final MemeActivity activity;
    public final OutlineTextView textView;

    public MemeTextClickListener(MemeActivity memeActivity, OutlineTextView outlineTextView) {
        this.activity = memeActivity;
        this.textView = outlineTextView;
    }

    public MemeTextClickListener(MemeActivity memeActivity) {
        // This form leaves textView null; onClick(View) never reads textView, so this form fits
        // the tap path.
        this(memeActivity, null);
    }

    @Override
    public final void onClick(View view) {
        // The clicked view is cast to OutlineTextView, so this handler throws if it is attached to
        // any other kind of view.
        this.activity.selectText((OutlineTextView) view, false);
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        Drawable drawable = null;
        // Odd positions open the color picker in mode 0 and even positions in mode 1. Positions 1
        // and 2 pass no drawable, and every other position passes the main image's drawable when
        // there is one. For example, 3 gives mode 0 with the image drawable, 2 gives mode 1 with
        // null, and 0 gives mode 1 with the drawable.
        if ((i & 1) == 1) {
            MemeActivity activity = this.activity;
            OutlineTextView textView = this.textView;
            if (i != 1) {
                ImageView view = activity.getMainImageView();
                if (view != null) {
                    drawable = view.getDrawable();
                }
            }
            activity.showColorPicker(textView, 0, drawable);
        } else {
            MemeActivity activity = this.activity;
            OutlineTextView textView = this.textView;
            if (i != 2) {
                ImageView view = activity.getMainImageView();
                if (view != null) {
                    drawable = view.getDrawable();
                }
            }
            activity.showColorPicker(textView, 1, drawable);
        }
    }
}

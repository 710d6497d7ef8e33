/*
 * Fills an existing toolbar layout: the title text, up to three image buttons and the back button,
 * all found by id inside toolbarView. Each of the three buttons shows its image and gets its
 * listener when its drawable id is non-zero, and is set to GONE when it is zero.
 */
package app.ui.feed;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talribex.instaclip.R;

import app.data.ads.FontUtils;

public final class ToolbarBinder {

    public static final void bindToolbar(
            View toolbarView,
            CharSequence title,
            View.OnClickListener backClickListener,
            int buttonOneImage,
            View.OnClickListener buttonOneClickListener,
            int buttonTwoImage,
            View.OnClickListener buttonTwoClickListener,
            int buttonThreeImage,
            View.OnClickListener buttonThreeClickListener
    ) {
        TextView tvToolbar = (TextView) toolbarView.findViewById(R.id.tvToolbar);
        ImageView ibToolbarOne = (ImageView) toolbarView.findViewById(R.id.ibToolbarOne);
        ImageView ibToolbarTwo = (ImageView) toolbarView.findViewById(R.id.ibToolbarTwo);
        ImageView ibToolbarThree = (ImageView) toolbarView.findViewById(R.id.ibToolbarThree);
        // TextUtils.isEmpty also treats null as empty. Font 2 is applied only when a title is present.
        if (!TextUtils.isEmpty(title)) {
            tvToolbar.setTypeface(FontUtils.loadFont(tvToolbar.getContext(), 2));
        }
        tvToolbar.setText(title);
        // A zero drawable id means no button, and the hidden button gets no listener. Nothing here
        // sets a button back to VISIBLE, so a toolbar that is bound again keeps buttons hidden by
        // an earlier call.
        if (buttonOneImage != 0) {
            ibToolbarOne.setOnClickListener(buttonOneClickListener);
            ibToolbarOne.setImageResource(buttonOneImage);
        } else {
            ibToolbarOne.setVisibility(8);
        }
        if (buttonTwoImage != 0) {
            ibToolbarTwo.setImageResource(buttonTwoImage);
            ibToolbarTwo.setOnClickListener(buttonTwoClickListener);
        } else {
            ibToolbarTwo.setVisibility(8);
        }
        if (buttonThreeImage != 0) {
            ibToolbarThree.setImageResource(buttonThreeImage);
            ibToolbarThree.setOnClickListener(buttonThreeClickListener);
        } else {
            ibToolbarThree.setVisibility(8);
        }
        // The back listener is set with no check, whatever the other buttons' states are.
        toolbarView.findViewById(R.id.ibBack).setOnClickListener(backClickListener);
    }
}

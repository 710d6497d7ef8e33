/*
 * Shows a send control inside a view animator and moves to the next child whenever its state
 * changes between 0 and 1. Taps on the inflated tvSend button go to the listener set with
 * setOnSendClickListener, because the standard click setter is ignored. Entering state 1 disables
 * the view, switches children and posts resetStateTask, which returns to state 0 after three
 * seconds. Detaching removes that pending task, and reattaching resets the state.
 */
package com.talribex.instaclip.ui.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ViewAnimator;

import com.talribex.instaclip.R;
import com.google.android.material.button.MaterialButton;

import app.glide.ScreenUtils;
import app.util.ButtonStyler;

public class SendCommentButton extends ViewAnimator {

    public OnSendClickListener listener;
    public int currentState;

    public SendCommentButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext())
                .inflate(R.layout.view_send_comment_button, this, true);
        final MaterialButton send = findViewById(R.id.tvSend);
        // style material button
        ButtonStyler.styleButton(send, true, true, false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            send.setCornerRadius(ScreenUtils.dpToPx(23));
        }
        ButtonStyler.applyRipple(send, R.color.grey_neutral);
        // The listener is read at click time, so it can be set or replaced after construction;
        // with none set, taps do nothing.
        send.setOnClickListener(v -> {
            if (listener != null) listener.onSendClickListener(SendCommentButton.this);
        });
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A reattached view starts in state 0, showing the send child again if it was left in state 1.
        if (currentState == 1) setCurrentState(0);
    }

    @Override
    public void onDetachedFromWindow() {
        removeCallbacks(resetStateTask);
        super.onDetachedFromWindow();
    }

    public void setCurrentState(int state) {
        // Calls with the current state return here, so showNext does not run twice and a second
        // 3000 ms reset is not posted.
        if (state == currentState) return;
        currentState = state;
        if (state == 1) {
            setEnabled(false);
            postDelayed(resetStateTask, 3000);
            setInAnimation(getContext(), R.anim.slide_in_done);
            setOutAnimation(getContext(), R.anim.slide_out_send);
        } else if (state == 0) {
            setEnabled(true);
            setInAnimation(getContext(), R.anim.slide_in_send);
            setOutAnimation(getContext(), R.anim.slide_out_done);
        }
        // A state other than 0 or 1 still advances the child but leaves the enabled flag and the
        // animations as they were.
        showNext();
    }

    public Runnable resetStateTask = () -> setCurrentState(0);

    // disable click listener
    @Override
    public void setOnClickListener(OnClickListener l) {
        return;
    }

    public void setOnSendClickListener(OnSendClickListener sendClickListener) {
        listener = sendClickListener;
    }

    public interface OnSendClickListener {
        void onSendClickListener(View view);
    }
}

package app.core.main.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.talribex.instaclip.ui.view.progressbutton.ProgressButton;

/**
 * Shows how much of the caption limit is used: the ring fills from 0 to 100 as the caption grows
 * to its 511 characters.
 */
public final class PostTextWatcher implements TextWatcher {
    /** Same limit as the caption field's length filter. */
    private static final int MAX_LENGTH = 511;

    private final ProgressButton progressButton;

    public PostTextWatcher(ProgressButton progressButton) {
        this.progressButton = progressButton;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Jumps to the value without animating, since it changes on every key.
        progressButton.animateProgress(s.length() * 100f / MAX_LENGTH, false);
    }
}

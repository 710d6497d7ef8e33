/*
 * Copies edits from the text field into the meme's selected OutlineTextView as the user types, and
 * only onTextChanged does any work. The selected index is checked against the text view list, so
 * an index of -1 or one past the end leaves every view unchanged.
 */
package app.coroutine;

import android.text.Editable;
import android.text.TextWatcher;

import com.talribex.instaclip.R;
import com.talribex.instaclip.ui.activity.MemeActivity;
import com.talribex.instaclip.ui.view.OutlineTextView;

public final class MemeTextWatcher implements TextWatcher {

    public final MemeActivity activity;

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    public MemeTextWatcher(MemeActivity memeActivity) {
        this.activity = memeActivity;
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        int i4 = this.activity.getSelectedTextIndex();
        if (i4 >= 0 && i4 < this.activity.getTextViews().size()) {
            OutlineTextView view = this.activity.getTextViews().get(this.activity.getSelectedTextIndex());
            CharSequence charSequence2 = charSequence;
            if (charSequence2 == null || charSequence2.length() == 0) {
                // empty input shows the default text, dimmed
                view.setAlpha(0.75f);
                charSequence2 = this.activity.getString(R.string.meme_default_text);
            } else {
                view.setAlpha(1.0f);
            }
            view.setText(charSequence2);
            // The outline scales with the text size, so 40 px text gets a 0.1 px outline.
            view.setOutlineWidth(view.getTextSize() / 400.0f);
        }
    }
}

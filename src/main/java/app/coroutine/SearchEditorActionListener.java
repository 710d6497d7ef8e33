/*
 * Turns keyboard submit actions on a search field into a callback. An empty field shows a "search
 * is empty" toast; otherwise the text is passed to the callback as a String.
 */
package app.coroutine;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.talribex.instaclip.App;
import com.talribex.instaclip.R;

import app.data.ads.UiHelper;

import kotlin.jvm.functions.Function1;

public final class SearchEditorActionListener implements TextView.OnEditorActionListener {
    public final AppCompatEditText searchInput;
    public final Function1 callback;

    public SearchEditorActionListener(AppCompatEditText appCompatEditText, Function1 lVar) {
        this.searchInput = appCompatEditText;
        this.callback = lVar;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // The IME Go, Search, Send, Next and Done actions each submit, and so does the Enter key,
        // once, as it goes down.
        if (i == EditorInfo.IME_ACTION_GO || i == EditorInfo.IME_ACTION_DONE || i == EditorInfo.IME_ACTION_NEXT || i == EditorInfo.IME_ACTION_SEND || i == EditorInfo.IME_ACTION_SEARCH || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN)) {
            // isEmpty is true for both null and zero-length text, so neither reaches the callback.
            if (TextUtils.isEmpty(this.searchInput.getText())) {
                UiHelper.showToast$default(App.instance, this.searchInput.getContext().getString(R.string.main_search_is_empty), true, true, false, 16);
            } else {
                // The text is passed without trimming, so a query of only spaces still reaches the
                // callback.
                this.callback.invoke(String.valueOf(this.searchInput.getText()));
            }
            // True is returned for empty input too, so the action is consumed either way.
            return true;
        }
        // Other actions, and Enter key-up events, return false and are left to the system.
        return false;
    }
}

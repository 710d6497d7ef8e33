package app.util;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;

import com.google.android.material.textfield.TextInputLayout;

import app.data.ads.FontUtils;

public final class LayoutUtil {
    public static final void applyTypefaceToHint(TextInputLayout layout) {
        Typeface typeface;
        // A null or empty hint leaves the layout untouched, and no font is loaded.
        if (!TextUtils.isEmpty(layout.getHint())) {
            typeface = FontUtils.loadFont(layout.getContext(), 0);
            SpannableString text = new SpannableString(layout.getHint());
            // The span covers the whole hint, from 0 to its length.
            text.setSpan(typeface, 0, text.length(), 17);
            layout.setHint(text);
            layout.setTypeface(typeface);
        }
    }

    // Runs the action once on the next layout pass, then unregisters itself.
    public static final void onceOnGlobalLayout(final View view, final e0.p.a.l<? super e0.l, e0.l> action) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                action.e(e0.l.a);
                // Removal runs after the action. If the action throws, the listener stays
                // registered and fires again on the next layout.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }
}

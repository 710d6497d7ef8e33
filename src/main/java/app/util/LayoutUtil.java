/*
 * Small view helpers that apply the app font to TextInputLayout hints, run an action once after
 * layout, and trigger paging when a RecyclerView reaches its bottom.
 */
package app.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;

import app.data.ads.FontUtils;
import app.ui.feed.FeedViews;

public final class LayoutUtil {
    public static final void applyTypefaceToHint(TextInputLayout layout) {
        Typeface typeface;
        // A null or empty hint leaves the layout unchanged.
        if (!TextUtils.isEmpty(layout.getHint())) {
            typeface = FontUtils.loadFont(layout.getContext(), 0);
            SpannableString text = new SpannableString(layout.getHint());
            // Flag 17 is Spanned.SPAN_INCLUSIVE_EXCLUSIVE, and the span covers the whole hint
            // text.
            text.setSpan(typeface, 0, text.length(), 17);
            layout.setHint(text);
            layout.setTypeface(typeface);
        }
    }

    public static final void setupTextInputLayout(TextInputLayout layout) {
        applyTypefaceToHint(layout);
    }

    public static final void runWhenReady(View view, kotlin.jvm.functions.Function1<? super kotlin.Unit, kotlin.Unit> action) {
        onceOnGlobalLayout(view, action);
    }

    /** The loading row of the lists. */
    public static final View createProgressView(Context context) {
        return FeedViews.createAdView(context);
    }

    // Calls loadMore each time the list is scrolled down to its end.
    public static final void addLoadMoreListener(RecyclerView recyclerView, final kotlin.jvm.functions.Function0<kotlin.Unit> loadMore) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // dy > 0 skips upward scrolls and the (0, 0) onScrolled call that RecyclerView
                // makes after layout changes. canScrollVertically(1) is false only at the bottom.
                if (dy > 0 && !view.canScrollVertically(1)) {
                    loadMore.invoke();
                }
            }
        });
    }

    // Runs the action once on the next layout pass, then unregisters itself.
    public static final void onceOnGlobalLayout(final View view, final kotlin.jvm.functions.Function1<? super kotlin.Unit, kotlin.Unit> action) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The action runs before removal, so if it throws, the listener stays registered
                // and runs again on the next layout.
                action.invoke(kotlin.Unit.INSTANCE);
                // The observer is fetched again because the one taken at registration may no
                // longer be alive.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }
}

/*
 * Lists the given typefaces as rows that all show the same label, each drawn in its own typeface,
 * and passes the tapped typeface to fontListener before dismissing. The caller must set typefaces,
 * fontListener and an "ATX" string argument before the view is created. onViewCreated copies that
 * label into fontNames, one entry per typeface, and FontAdapter reads both lists by the same
 * position. Rows are plain TextViews built in code rather than inflated.
 */
package app.ui.dialog;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.glide.ScreenUtils;
import app.ui.feed.FeedViews;

import androidx.core.content.ContextCompat;

import com.talribex.instaclip.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.util.ArrayList;

public final class FontPickerDialog extends BaseDialogFragment {
    public ArrayList<Typeface> typefaces;
    public Function1<? super Typeface, Unit> fontListener;
    public RecyclerView recyclerView;
    public String[] fontNames;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        this.recyclerView = view.findViewById(R.id.recyclerView);
        // typefaces must be non-null here. fontNames takes its length, so the two stay
        // index-aligned, and an empty list gives no rows.
        this.fontNames = new String[this.typefaces.size()];
        // Every row shows the same label, each in its own typeface
        String atx = getArguments().getString("ATX");
        int mLength = this.fontNames.length;
        for (int i = 0; i < mLength; ++i) {
            String it = atx;
            this.fontNames[i] = it;
        }
        FontAdapter mAdapter = new FontAdapter();
        recyclerView.setAdapter(mAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));
    }

    public final class FontAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemCount() {
            // The row count comes from fontNames, not typefaces; the two are equal only because
            // onViewCreated sized it that way.
            return FontPickerDialog.this.fontNames.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof FontViewHolder) {
                FontViewHolder fontHolder = (FontViewHolder) holder;
                String s = FontPickerDialog.this.fontNames[position];
                fontHolder.fontText.setTypeface(FontPickerDialog.this.typefaces.get(position));
                fontHolder.fontText.setText(s);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView fontText = new TextView(parent.getContext());
            // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so 15 sp follows the user's text-size setting.
            // Gravity 17 is Gravity.CENTER.
            fontText.setTextSize(2, 15.0f);
            int padding = ScreenUtils.dpToPx(10);
            fontText.setPadding(0, padding, 0, padding);
            fontText.setGravity(17);
            fontText.setSingleLine();
            fontText.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.grey_neutral));
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, giving full-width rows that size to the
            // text plus 10 dp of padding above and below.
            fontText.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));

            // View.setForeground exists from API 23, so rows on older devices get no touch
            // feedback.
            if (Build.VERSION.SDK_INT >= 23)
                fontText.setForeground(FeedViews.createSelectableBackground(parent.getContext()));
            return new FontViewHolder(fontText);
        }
    }

    public final class FontViewHolder extends RecyclerView.ViewHolder {
        public final TextView fontText;
        public FontViewHolder(TextView fontText) {
            super(fontText);
            this.fontText = fontText;
            fontText.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // fontListener is read on each click, so a listener assigned after the row was
                    // built still receives the choice.
                    Function1<? super Typeface, Unit> fontListener = FontPickerDialog.this.fontListener;
                    if (fontListener != null) {
                        // The typeface is read back from the TextView, so it is whatever was last
                        // bound to this row. Without a listener a click does nothing, and dismiss() is
                        // not called.
                        fontListener.invoke(fontText.getTypeface());
                        FontPickerDialog.this.dismiss();
                    }
                }
            });

        }
    }


    @Override
    public void onStarted() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setStyle(STYLE_NORMAL, R.style.SimpleDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle data) {
        return inflater.inflate(R.layout.item_recyclerview, group, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

}

package app.ui.dialog;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.glide.ScreenUtils;
import app.util2.EmojiCodePoints;

import com.talribex.instaclip.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Bottom-sheet emoji picker with a five-column grid. The chosen emoji goes to emojiListener, which
 * may be left null.
 */
public class EmojiPickerDialog extends e.k.b.d.o.c {
    public OnEmojiSelectedListener emojiListener;
    public Typeface typeface;
    public RecyclerView emojiRecycler;
    public BottomSheetBehavior.b bottomSheetCallback = new BottomSheetBehavior.b() {
        @Override
        public void b(View view, int newState) {
            // Only the hidden state is handled. Every other state change is ignored.
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                J0(false, false);
            }
        }

        @Override
        public void a(View bottomSheet, float slideOffset) {
        }
    };

    public interface OnEmojiSelectedListener {
        void onEmojiSelected(String emoji);
    }

    @Override
    public void M0(Dialog dialog, int style) {
        super.M0(dialog, style);
        View contentView = View.inflate(m(), R.layout.fragment_sticker_emoji, null);
        dialog.setContentView(contentView);

        // The behavior is read from the parent's CoordinatorLayout params. If the parent has no
        // BottomSheetBehavior, the callback and the 200 dp value are skipped.
        CoordinatorLayout.c layoutParams = ((CoordinatorLayout.f) ((View) contentView.getParent()).getLayoutParams()).a;
        if (layoutParams instanceof BottomSheetBehavior) {
            ((BottomSheetBehavior) layoutParams).t = bottomSheetCallback;
            BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior) layoutParams;
            bottomSheetBehavior.E(ScreenUtils.dpToPx(200));
        }
        ((View) contentView.getParent()).setBackgroundColor(x().getColor(android.R.color.transparent));
        emojiRecycler = contentView.findViewById(R.id.rvEmoji);
        // The grid is built only after the dialog is shown, in a task posted to the recycler. If
        // m() returns null by then, nothing is attached and the grid stays empty.
        dialog.setOnShowListener(dialogInterface -> emojiRecycler.post(() -> {
            if (m() == null) {
                return;
            }
            GridLayoutManager layoutManager = new GridLayoutManager(j(), 5);
            emojiRecycler.setLayoutManager(layoutManager);
            EmojiAdapter adapter = new EmojiAdapter();
            emojiRecycler.setAdapter(adapter);
        }));
    }

    @Override
    public void l0(View view, Bundle savedInstanceState) {
    }


    /**
     * Holds code points in the order faces, people, animals, places, which is the grid order. A
     * code point listed in two arrays appears twice.
     */
    public class EmojiAdapter extends RecyclerView.e_2 {
        public ArrayList<Integer> emojis = new ArrayList<>();

        public EmojiAdapter() {
            this.emojis.addAll(Arrays.asList(EmojiCodePoints.faces));
            this.emojis.addAll(Arrays.asList(EmojiCodePoints.people));
            this.emojis.addAll(Arrays.asList(EmojiCodePoints.animals));
            this.emojis.addAll(Arrays.asList(EmojiCodePoints.places));
        }

        @Override
        public int b() {
            return emojis.size();
        }

        @Override
        public void j(RecyclerView.z_2 holder, int position) {
            ((EmojiViewHolder) holder).emojiText.setText(getEmoji(position));
        }

        @Override
        public RecyclerView.z_2 l(ViewGroup parent, int viewType) {
            return new EmojiViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_emoji, parent, false));
        }

        /**
         * Character.toChars gives a surrogate pair above U+FFFF, so U+1F600 becomes a two-char
         * String. An invalid code point throws IllegalArgumentException.
         */
        public final String getEmoji(int position) {
            return new String(Character.toChars(emojis.get(position)));
        }

        public class EmojiViewHolder extends RecyclerView.z_2 {
            public TextView emojiText;

            public EmojiViewHolder(View itemView) {
                super(itemView);
                emojiText = itemView.findViewById(R.id.txtEmoji);
                // The typeface is read when each holder is created, so setting it later affects
                // only holders made afterwards.
                Typeface typeface = EmojiPickerDialog.this.typeface;
                if (typeface != null) {
                    emojiText.setTypeface(typeface);
                }
                itemView.setOnClickListener(view -> {
                    OnEmojiSelectedListener onEmojiSelectedListener = EmojiPickerDialog.this.emojiListener;
                    if (onEmojiSelectedListener != null) {
                        onEmojiSelectedListener.onEmojiSelected(getEmoji(l()));
                    }
                    // H0() runs whether or not a listener is set.
                    EmojiPickerDialog.this.H0();
                });
            }
        }
    }
}

/*
 * Shows a bottom-sheet grid of emoji and hands the tapped one to a listener as a String.
 * setupDialog inflates the sheet and hooks its BottomSheetBehavior so that hiding the sheet
 * dismisses the fragment. Only once the dialog is shown does it attach a five-column grid and an
 * EmojiAdapter. The adapter joins four code-point arrays into one list and turns each code point
 * into text on bind. Callers set emojiListener and, optionally, typeface on the public fields, and
 * typeface is read as each view holder is created.
 */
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

public class EmojiPickerDialog extends com.google.android.material.bottomsheet.BottomSheetDialogFragment {
    public OnEmojiSelectedListener emojiListener;
    public Typeface typeface;
    public RecyclerView emojiRecycler;
    /**
     * Dismisses the fragment once the sheet reaches STATE_HIDDEN, so dragging it fully down closes
     * the picker. onSlide does nothing.
     */
    public BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(View view, int newState) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                dismiss();
            }
        }

        @Override
        public void onSlide(View bottomSheet, float slideOffset) {
        }
    };

    public interface OnEmojiSelectedListener {
        void onEmojiSelected(String emoji);
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        View contentView = View.inflate(getContext(), R.layout.fragment_sticker_emoji, null);
        dialog.setContentView(contentView);

        // The cast assumes the content's parent is laid out by a CoordinatorLayout, as in the
        // Material bottom-sheet dialog. If that parent's behavior is not a BottomSheetBehavior, no
        // callback or peek height is set.
        CoordinatorLayout.Behavior layoutParams = ((CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams()).getBehavior();
        if (layoutParams instanceof BottomSheetBehavior) {
            ((BottomSheetBehavior) layoutParams).addBottomSheetCallback(bottomSheetCallback);
            BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior) layoutParams;
            // When collapsed, the sheet shows 200 dp of content, converted to pixels for the
            // current screen.
            bottomSheetBehavior.setPeekHeight(ScreenUtils.dpToPx(200));
        }
        ((View) contentView.getParent()).setBackgroundColor(getResources().getColor(android.R.color.transparent));
        emojiRecycler = contentView.findViewById(R.id.rvEmoji);
        // The grid is built only after the dialog is shown, in a task posted to the recycler. If
        // getContext() returns null by then, nothing is attached and the grid stays empty.
        dialog.setOnShowListener(dialogInterface -> emojiRecycler.post(() -> {
            if (getContext() == null) {
                return;
            }
            // With five columns, position 7 lands on row 1, column 2, both counted from 0.
            GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 5);
            emojiRecycler.setLayoutManager(layoutManager);
            EmojiAdapter adapter = new EmojiAdapter();
            emojiRecycler.setAdapter(adapter);
        }));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    }


    /**
     * Positions follow the order of the four arrays: all faces, then people, animals and places.
     * getItemCount is the sum of their lengths.
     */
    public class EmojiAdapter extends RecyclerView.Adapter {
        public ArrayList<Integer> emojis = new ArrayList<>();

        public EmojiAdapter() {
            this.emojis.addAll(Arrays.asList(EmojiCodePoints.faces));
            this.emojis.addAll(Arrays.asList(EmojiCodePoints.people));
            this.emojis.addAll(Arrays.asList(EmojiCodePoints.animals));
            this.emojis.addAll(Arrays.asList(EmojiCodePoints.places));
        }

        @Override
        public int getItemCount() {
            return emojis.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((EmojiViewHolder) holder).emojiText.setText(getEmoji(position));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new EmojiViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_emoji, parent, false));
        }

        public final String getEmoji(int position) {
            // Character.toChars gives one char for a code point in the Basic Multilingual Plane
            // and a surrogate pair above 0xFFFF, so one emoji may be a two-char String.
            return new String(Character.toChars(emojis.get(position)));
        }

        public class EmojiViewHolder extends RecyclerView.ViewHolder {
            public TextView emojiText;

            public EmojiViewHolder(View itemView) {
                super(itemView);
                emojiText = itemView.findViewById(R.id.txtEmoji);
                // The typeface is applied once, when the holder is created. Setting the field
                // after holders exist leaves those rows unchanged.
                Typeface typeface = EmojiPickerDialog.this.typeface;
                if (typeface != null) {
                    emojiText.setTypeface(typeface);
                }
                itemView.setOnClickListener(view -> {
                    OnEmojiSelectedListener onEmojiSelectedListener = EmojiPickerDialog.this.emojiListener;
                    if (onEmojiSelectedListener != null) {
                        // The position is read at click time, so it names the emoji currently
                        // bound to this row.
                        onEmojiSelectedListener.onEmojiSelected(getEmoji(getAdapterPosition()));
                    }
                    // dismiss() runs whether or not a listener is set.
                    EmojiPickerDialog.this.dismiss();
                });
            }
        }
    }
}

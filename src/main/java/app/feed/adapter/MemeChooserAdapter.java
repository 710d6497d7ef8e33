/*
 * Shows meme choices in a spanned grid, followed by a status row at the end. Each ParcelItem's
 * kind serves directly as its view type. Kinds 0 and up are meme tiles. Negative kinds are special
 * rows: -1 a progress view, -2 a reload footer, -3 an empty spacer. The same kind picks the span
 * size for the layout manager. Tile taps go to the hosting activity, and the reload footer asks
 * the activity to load memes again.
 */
package app.feed.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talribex.instaclip.R;
import com.talribex.instaclip.ui.activity.MemeChooserActivity;
import com.talribex.instaclip.ui.view.SpannedGridLayoutManager;

import java.util.ArrayList;

import app.data.ads.UiHelper;
import app.download.parcel.ParcelItem;
import app.feed.card.BaseContentHolder;
import app.feed.card.ProgressViewHolder;
import app.glide.GlideUtils;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import app.ui.callback.OnScrollListener;
import app.ui.feed.FeedViews;

public final class MemeChooserAdapter extends RecyclerView.Adapter implements SpannedGridLayoutManager.SpanSizeLookup {
    public MemeChooserAdapter(MemeChooserActivity activity, OnScrollListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.items = new ArrayList<>();
    }

    @Override
    public SpannedGridLayoutManager.SpanSize getSpanSize(int i) {
        // Negative kinds mark the non-meme rows.
        byte kind = this.items.get(i).kind;
        // Negative kinds get SpanSize(3, 1), selected meme items get SpanSize(2, 2), and all
        // others get SpanSize(1, 1).
        return kind < 0 ? new SpannedGridLayoutManager.SpanSize(3, 1) : this.items.get(i).selected ? new SpannedGridLayoutManager.SpanSize(2, 2) : new SpannedGridLayoutManager.SpanSize(1, 1);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int i) {
        // Because the kind is returned as is, onCreateViewHolder receives the same negative codes
        // for special rows.
        return this.items.get(i).kind;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder zVar, int i) {
        BaseContentHolder holder = (BaseContentHolder) zVar;
        // Every holder here extends BaseContentHolder and reads its own item by adapter position,
        // so the position argument is not used.
        holder.bind();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Every non-negative kind uses the same tile layout; the kind matters again only on click.
        if (i >= 0) {
            return new MemeHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_meme_image, viewGroup, false));
        }
        byte kind = (byte) i;
        if (kind == -2) {
            // The reload button view's first child receives the click that triggers loadMemes.
            return new FooterHolder(FeedViews.createReloadButton(viewGroup.getContext(), true));
        }
        if (kind == -3) {
            Context context = viewGroup.getContext();
            FrameLayout spacer = new FrameLayout(context);
            // The spacer fills the width (MATCH_PARENT) and wraps its height (WRAP_CONTENT).
            spacer.setLayoutParams(new FrameLayout.LayoutParams(-1, -2));
            return new SpacerHolder(spacer);
        }
        // Any other negative kind, including -1, gets a ProgressViewHolder built on the view from
        // FeedViews.createAdView.
        return new ProgressViewHolder(FeedViews.createAdView(viewGroup.getContext()));
    }

    // Tells the listener which position came into view
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder zVar) {
        BaseContentHolder holder = (BaseContentHolder) zVar;
        this.listener.onScrolled(holder.getAdapterPosition(), getItemCount());
    }

    public final void addItem(ParcelItem parcelItem) {
        this.items.add(parcelItem);
        // Notifies a single insertion at the new last index, so the rows already shown are not
        // rebound.
        notifyItemInserted(this.items.size() - 1);
    }

    public final void clear() {
        this.items.clear();
        // A full refresh, because every row went away at once.
        notifyDataSetChanged();
    }

    // Keeps a single footer at the end: kind -1 shows progress, kind -2 a reload button
    public final void updateFooter(boolean z, boolean z2) {
        boolean keep = false;
        boolean replaced = false;
        if (this.items.size() > 0) {
            int itemCount = getItemCount() - 1;
            // Treats the last row as a possible footer; only kinds -1 and -2 count.
            ParcelItem parcelItem = (itemCount < 0 || itemCount >= this.items.size()) ? null : this.items.get(itemCount);
            if (parcelItem != null && (parcelItem.kind == -1 || parcelItem.kind == -2)) {
                if (z2) {
                    this.items.remove(itemCount);
                    notifyItemRemoved(itemCount);
                } else if (parcelItem.kind == -1 && z || !z && parcelItem.kind == -2) {
                    keep = true;
                } else {
                    this.items.remove(itemCount);
                    notifyItemRemoved(itemCount);
                    replaced = true;
                }
            }
        }
        // A footer is added only when not removing and no matching footer was kept, so at most one
        // footer ever sits at the end.
        if (!z2 && !keep) {
            this.items.add(new ParcelItem(z ? (byte) -1 : (byte) -2));
            int size = this.items.size() - 1;
            if (replaced) {
                notifyItemInserted(size);
            } else {
                notifyItemInserted(size);
            }
        }
    }

    public final class MemeHolder extends BaseContentHolder {
        public final ImageView image;
        public final TextView label;

        public MemeHolder(View view) {
            super(view);
            this.image = (ImageView) view.findViewById(R.id.imageView);
            this.label = (TextView) view.findViewById(R.id.textView);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view2) {
                    MemeChooserAdapter.MemeHolder holder = MemeChooserAdapter.MemeHolder.this;
                    // Kinds up to 3 open the meme screen with the tapped item. Higher kinds show
                    // the old-version message for 20 instead.
                    if (MemeChooserAdapter.this.items.get(holder.getAdapterPosition()).kind <= 3) {
                        MemeChooserAdapter.this.activity.startMemeActivity(MemeChooserAdapter.this.items.get(holder.getAdapterPosition()));
                        return;
                    }
                    MemeChooserActivity activity = MemeChooserAdapter.this.activity;
                    UiHelper.showMessage(activity, activity.getString(R.string.old_version), false, true, false, 20);
                }
            });
        }

        @Override
        public void bind() {
            ParcelItem item = MemeChooserAdapter.this.items.get(getAdapterPosition());
            // Visibility 8 is GONE, so an empty path takes the label out of the layout; 0 shows it
            // again.
            if (TextUtils.isEmpty(item.path)) {
                this.label.setVisibility(8);
            } else {
                this.label.setText(item.path);
                this.label.setVisibility(0);
            }
            String str = item.url;
            // Uses the url when there is one, otherwise falls back to the name.
            if (str == null) {
                str = item.name;
            }
            // When both are empty, no load starts and the view keeps whatever image it showed
            // before.
            if (!TextUtils.isEmpty(str)) {
                // Loads centered inside the view without animation, shows a placeholder color,
                // times out after 10000 ms, and lets Glide pick the disk cache strategy.
                GlideUtils.with(MemeChooserAdapter.this.activity).load(str).centerInside().dontAnimate().placeholder(R.color.image_placeholder).timeout(10000).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(this.image);
            }
        }
    }

    public final class FooterHolder extends BaseContentHolder {
        public FooterHolder(ViewGroup viewGroup) {
            super(viewGroup);
            viewGroup.getChildAt(0).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    MemeChooserAdapter.this.activity.loadMemes();
                }
            });
        }

        @Override
        public void bind() {
        }
    }

    public final class SpacerHolder extends BaseContentHolder {
        public SpacerHolder(View view) {
            super(view);
        }

        @Override
        public void bind() {
        }
    }

    public final MemeChooserActivity activity;
    public final OnScrollListener listener;
    public final ArrayList<ParcelItem> items;
}

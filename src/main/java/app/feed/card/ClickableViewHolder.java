/*
 * Binds a feed row whose container view, found by id, takes the row's click and is styled with
 * FontUtils.applyFont using argument 1. The listener keeps a reference to the holder and reads
 * holder.container only when a click arrives, so the container must stay assigned for the holder's
 * lifetime.
 */
package app.feed.card;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talribex.instaclip.R;

import app.data.ads.FontUtils;

import app.util.AppUtils;

/**
 * Row whose whole container is clickable; a click passes the container's context to AppUtils.openStorePage.
 */
public final class ClickableViewHolder extends RecyclerView.ViewHolder {
    public View container;

    static final class ContainerClickListener implements View.OnClickListener {
        private final ClickableViewHolder holder;

        ContainerClickListener(ClickableViewHolder clickableViewHolder) {
            this.holder = clickableViewHolder;
        }

        @Override
        public final void onClick(View view) {
            Context context = this.holder.container.getContext();
            AppUtils.openStorePage(context);
        }
    }

    public ClickableViewHolder(View view) {
        super(view);
        this.container = view.findViewById(R.id.container);
        FontUtils.applyFont(view, 1);
        this.container.setOnClickListener(new ContainerClickListener(this));
    }
}

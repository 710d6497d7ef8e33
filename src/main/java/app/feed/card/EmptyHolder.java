package app.feed.card;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder with no binding; its view is shown exactly as passed in.
 */
public final class EmptyHolder extends RecyclerView.ViewHolder {
    public EmptyHolder(View view) {
        super(view);
    }
}

package app.feed.card;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base for holders that fill their views in bind().
 */
public abstract class BaseContentHolder extends RecyclerView.ViewHolder {

    public BaseContentHolder(View view) {
        super(view);
    }

    public abstract void bind();
}

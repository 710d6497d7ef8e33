/*
 * Shows a spinning loading indicator as a feed row, tinting the material renderer with the app's
 * primary color.
 */
package app.feed.card;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.talribex.instaclip.R;

import app.dinus.com.loadingdrawable.LoadingView;
import app.dinus.com.loadingdrawable.render.circle.rotate.MaterialLoadingRenderer;

public final class ProgressViewHolder extends BaseContentHolder {
    /**
     * The row has no per-item content, so binding does nothing.
     */
    @Override
    public void bind() {
    }

    public ProgressViewHolder(LoadingView listItemView) {
        super(listItemView);
        Context context = listItemView.getContext();
        int color = ContextCompat.getColor(listItemView.getContext(), R.color.colorPrimary);
        MaterialLoadingRenderer.Builder renderer = new MaterialLoadingRenderer.Builder(context);
        // Keep the renderer's own color when the primary color resolves to 0
        if (color != 0) {
            renderer.setColors(new int[]{color});
        }
        // The renderer is built and attached once in the constructor, so a recycled row keeps it.
        listItemView.setLoadingRenderer(renderer.build());
    }
}

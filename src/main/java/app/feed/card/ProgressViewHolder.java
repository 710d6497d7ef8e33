package app.feed.card;

import android.content.Context;

import com.talribex.instaclip.R;

public final class ProgressViewHolder extends BaseFeedHolder {
    /**
     * Nothing to bind: this row only shows the loading indicator.
     */
    @Override
    public void bind() {
    }

    public ProgressViewHolder(x.a.a.a.a listItemView) {
        super(listItemView);
        Context context = listItemView.getContext();
        int color = w.i.f.a.b(listItemView.getContext(), R.color.colorPrimary);
        x.a.a.a.b.c.a.a renderer = new x.a.a.a.b.c.a.a(context, null);
        renderer.f = renderer.f;
        renderer.g = renderer.g;
        renderer.s = renderer.s;
        renderer.n = renderer.n;
        renderer.o = renderer.o;
        renderer.k = renderer.k;
        // Keep the renderer's own color when the primary color resolves to 0
        renderer.i = color == 0 ? renderer.i : color;
        renderer.e = renderer.e;
        renderer.a();
        // The paint takes the color chosen above, so a 0 primary color keeps the renderer's own
        // color.
        renderer.h.setColor(renderer.i);
        renderer.h.setStrokeWidth(renderer.s);
        listItemView.setLoadingRenderer(renderer);
    }
}

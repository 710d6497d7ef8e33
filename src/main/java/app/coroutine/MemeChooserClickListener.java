package app.coroutine;

import android.view.View;

import com.talribex.instaclip.ui.activity.MemeChooserActivity;

public final class MemeChooserClickListener implements View.OnClickListener {

    public final MemeChooserActivity activity;

    public MemeChooserClickListener(MemeChooserActivity memeChooserActivity) {
        this.activity = memeChooserActivity;
    }

    @Override
    public final void onClick(View view) {
        // Passes null instead of the clicked view, so onReloadClick must not rely on its argument.
        this.activity.onReloadClick(null);
    }
}

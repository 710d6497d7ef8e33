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
        // Passes null instead of a template, so the meme editor opens blank.
        this.activity.startMemeActivity(null);
    }
}

package app.update;

import android.content.Context;
import android.view.View;

import app.util.AppUtils;

/**
 * Click on the "new version available" banner of the feed: opens the app's store page, as the
 * forced UpdateDialog does.
 */
public final class UpdateClickListener implements View.OnClickListener {
    public final Context context;

    public UpdateClickListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        AppUtils.openStorePage(context);
    }
}

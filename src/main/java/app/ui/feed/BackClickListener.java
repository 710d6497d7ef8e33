package app.ui.feed;

import android.content.Context;
import android.view.View;
import app.util.AppUtils;


/**
 * Passes the stored context to AppUtils.openStorePage on every click.
 */
public final class BackClickListener implements View.OnClickListener {

    public BackClickListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        AppUtils.openStorePage(this.context);
    }

    public final Context context;
}

package app.feed.card;

import android.view.View;

import app.data.ads.EmailConfirmDialogs;
import app.coroutine.BaseSimpleActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class SubmitClickListener implements View.OnClickListener {
    public final BaseSimpleActivity activity;
    public final Function1 callback;

    public SubmitClickListener(BaseSimpleActivity baseSimpleActivity, Function1 callback) {
        this.activity = baseSimpleActivity;
        this.callback = callback;
    }

    @Override
    public final void onClick(View view) {
        BaseSimpleActivity baseSimpleActivity = this.activity;
        // Without an activity the click does nothing. The callback runs only after
        // requireEmailConfirmation has returned.
        if (baseSimpleActivity != null) {
            EmailConfirmDialogs.requireEmailConfirmation(baseSimpleActivity);
            Function1 function = this.callback;
            if (function != null) {
                function.invoke(Unit.INSTANCE);
            }
        }
    }
}

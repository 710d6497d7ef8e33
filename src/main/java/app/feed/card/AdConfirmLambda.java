package app.feed.card;

import common.util.CoroutineUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Ignores its argument and launches ShareCoroutine on the activity taken from the ad callback.
 */
public final class AdConfirmLambda extends Lambda implements Function1 {
    public final CommentHolder.WatchAdCallback callback;

    public AdConfirmLambda(CommentHolder.WatchAdCallback watchAdCallback) {
        super(1);
        this.callback = watchAdCallback;
    }

    @Override
    public Object invoke(Object o) {
        CoroutineUtils.launch(this.callback.activity, null, null, new ShareCoroutine(this, null), 3, null);
        return Unit.INSTANCE;
    }
}

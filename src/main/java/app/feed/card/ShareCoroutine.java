package app.feed.card;

import android.app.Activity;

import app.data.ads.Navigator;
import app.download.parcel.JobInfo;

import common.util.CoroutineUtils;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Run by AdConfirmLambda to open the comments screen for the holder's jobInfo weight and retries.
 */
@DebugMetadata(c = "com.talribex.instaclip.ui.holder.CommentHolder$6$1$1$1", f = "CommentHolder.kt", l = {}, m = "invokeSuspend")
public final class ShareCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public CoroutineScope scope;
    public final AdConfirmLambda outer;

    public ShareCoroutine(AdConfirmLambda adConfirmLambda, Continuation completion) {
        super(2, completion);
        this.outer = adConfirmLambda;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // Each invoke builds a fresh instance bound to the given scope and runs it at once.
        return ((ShareCoroutine) (Object) create(p1, (Continuation<?>) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineUtils.throwOnFailure(result);
        // The holder's jobInfo is read when this runs, not when it was created, so a row rebound
        // meanwhile gives its new item.
        Activity activity = outer.callback.activity;
        JobInfo jobInfo = outer.callback.holder.jobInfo;
        activity.startActivity(Navigator.createCommentsIntent(false, activity, jobInfo.weight, jobInfo.retries, 0, (byte) 100));
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> completion) {
        ShareCoroutine shareCoroutine = new ShareCoroutine(this.outer, completion);
        shareCoroutine.scope = (CoroutineScope) obj;
        return (Continuation<Unit>) (Continuation) shareCoroutine;
    }
}

/*
 * Coroutine body that records one action for the fragment's post. It reads a short count from
 * UsageCounter, builds request JSON from it, saves the action in PostDatabase, and then returns
 * the result of MainActivity's getRequest. create copies the activity and fragment into a new
 * instance bound to the given scope, and invoke runs create and then invokeSuspend.
 */
package app.coroutine;

import com.talribex.instaclip.ui.activity.MainActivity;

import app.chatdb.PostDatabase;
import app.data.ads.JsonParams;
import app.data.ads.UsageCounter;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class MainActivityPostCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

    /**
     * Set by create to the launching scope, but the body never reads it.
     */
    public CoroutineScope coroutineScope;
    public final MainActivity activity;
    public final PostFragment mainActivityOwner;

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        MainActivityPostCoroutine mainActivityPostCoroutine = new MainActivityPostCoroutine(this.activity, continuation, this.mainActivityOwner);
        mainActivityPostCoroutine.coroutineScope = (CoroutineScope) obj;
        return (Continuation<Unit>) (Continuation) mainActivityPostCoroutine;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((MainActivityPostCoroutine) (Object) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    public MainActivityPostCoroutine(MainActivity mainActivity, Continuation continuation, PostFragment postFragment) {
        super(2, continuation);
        this.activity = mainActivity;
        this.mainActivityOwner = postFragment;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // A failed resume result is rethrown here, before any work is done.
        ResultKt.throwOnFailure(obj);
        short count = UsageCounter.getWindowCount(this.mainActivityOwner.requireContext(), 8);
        PostFragment postFragment = this.mainActivityOwner;
        // The JSON carries the post's requestId, its trusted flag, a fixed byte 1 and the count
        // read above.
        String params = JsonParams.buildParamsJson(postFragment.post.requestId, postFragment.post.trusted, (byte) 1, count);
        PostDatabase database = PostDatabase.getInstance(this.mainActivityOwner.requireContext());
        PostFragment postFragment2 = this.mainActivityOwner;
        // The action is saved before the request is made, so a request that throws still leaves
        // the saved record.
        database.saveAction(1, postFragment2.post.trusted, String.valueOf(postFragment2.post.requestId));
        // The result of getRequest becomes the coroutine's result. liked is sent as "1" or
        // "0".
        return this.activity.getRequest(1, 0, String.valueOf(this.mainActivityOwner.post.requestId), params, "1", this.mainActivityOwner.post.trusted ? "1" : "0", null, false, false, null, true, false);
    }
}

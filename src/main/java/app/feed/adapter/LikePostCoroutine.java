/*
 * Coroutine body that stores a post's like state locally and then sends the like request for it.
 * create copies the constructor arguments into a fresh instance and keeps the scope. invoke then
 * runs invokeSuspend on that copy straight away. The request goes out when the post is not yet in
 * the database, or when the stored like was updated. It is skipped only when the post exists
 * locally and updateLike returns false.
 */
package app.feed.adapter;

import app.coroutine.BaseSimpleActivity;
import app.data.ads.JsonParams;
import app.data.ads.UsageCounter;
import app.download.parcel.ExtendedInfo;
import app.feed.card.PostHolder;
import common.util.CoroutineUtils;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "com.talribex.instaclip.ui.adapter.FeedAdapter$likePost$1", f = "FeedAdapter.kt", l = {}, m = "invokeSuspend")
public final class LikePostCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    // The arity 2 passed to super matches the two-argument invoke. The other values are captured
    // for the request.
    public LikePostCoroutine(FeedAdapter adapter, int i, ExtendedInfo smallPostInfo, PostHolder card, Continuation dVar) {
        super(2, dVar);
        this.adapter = adapter;
        this.postId = i;
        this.post = smallPostInfo;
        this.card = card;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> dVar) {
        // Each invocation runs on a new copy, so one instance can be launched more than once
        // without sharing state.
        LikePostCoroutine likePostCoroutine = new LikePostCoroutine(this.adapter, this.postId, this.post, this.card, dVar);
        likePostCoroutine.scope = (CoroutineScope) obj;
        return (Continuation<Unit>) (Continuation) likePostCoroutine;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((LikePostCoroutine) (Object) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineUtils.throwOnFailure(obj);
        // Checks whether the adapter's local database already holds this post id.
        boolean d = this.adapter.getDatabase().containsPost(this.postId);
        // For a post that is not stored, q2 stays false; the send is then decided by !d alone.
        boolean q2 = d ? this.adapter.getDatabase().updateLike(this.post.visible, String.valueOf(this.postId)) : false;
        // Sends the request when the post is new locally or its stored state was updated
        if (q2 || !d) {
            // The usage count read here goes into the JSON parameters of the request.
            short count = UsageCounter.getWindowCount(this.adapter.postActivity().getApplicationContext(), 8);
            // Sends "1" when the post is marked visible, otherwise "0", together with the card's
            // current adapter position and the post id as text.
            this.adapter.postActivity().getRequest(1, this.card.getAdapterPosition(), String.valueOf(this.postId), JsonParams.buildParamsJson(this.postId, this.post.visible, (byte) 0, count), "0", this.post.visible ? "1" : "0", null, false, false, null, true, false);
        }
        return Unit.INSTANCE;
    }

    // Set only through create, from the scope the coroutine is started in.
    public CoroutineScope scope;
    public final FeedAdapter adapter;
    public final PostHolder card;
    public final int postId;
    public final ExtendedInfo post;
}

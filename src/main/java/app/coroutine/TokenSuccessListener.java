package app.coroutine;

import kotlin.jvm.internal.Intrinsics;

/**
 * Receives a push token and sends it with request 7, unless it equals the stored token. A null
 * stored token always leads to a send.
 */
public final class TokenSuccessListener<TResult> implements e.k.b.c.l.e_2 {

    public final BaseSimpleActivity owner;

    public TokenSuccessListener(BaseSimpleActivity baseSimpleActivity) {
        this.owner = baseSimpleActivity;
    }

    @Override
    public void onSuccess(Object obj) {
        String token = ((e.k.d.k.a) obj).a();
        // send the token only when it differs from the stored one
        if (this.owner.getSessionManager().user.pushToken == null || !Intrinsics.areEqual(this.owner.getSessionManager().user.pushToken, token)) {
            BaseSimpleActivity.getRequest$default(this.owner, 7, 0, token, null, null, null, null, false, true, null, true, false, 2048, null);
        }
    }
}

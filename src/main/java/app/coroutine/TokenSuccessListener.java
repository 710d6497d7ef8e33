/*
 * Receives a Firebase InstanceIdResult, takes its token and passes it to the owner's getRequest
 * with type 7. The generic TResult is cast to InstanceIdResult, so the listener works only on
 * tasks that yield that type.
 */
package app.coroutine;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.InstanceIdResult;

import kotlin.jvm.internal.Intrinsics;

public final class TokenSuccessListener<TResult> implements OnSuccessListener<TResult> {

    public final BaseSimpleActivity owner;

    public TokenSuccessListener(BaseSimpleActivity baseSimpleActivity) {
        this.owner = baseSimpleActivity;
    }

    @Override
    public void onSuccess(TResult obj) {
        String token = ((InstanceIdResult) obj).getToken();
        // send the token only when it differs from the stored one
        if (this.owner.getSessionManager().session.getPushToken() == null || !Intrinsics.areEqual(this.owner.getSessionManager().session.getPushToken(), token)) {
            this.owner.getRequest(7, 0, token, null, null, null, null, false, true, null, true, false);
        }
    }
}

/*
 * Handles loaded post details for SendInstagramActivity. A non-null ExtendedInfo closes the
 * loading dialogs and binds the post. Null clears isInitialized and calls fetchPost again.
 */
package app.coroutine;

import com.talribex.instaclip.ui.activity.SendInstagramActivity;

import app.download.parcel.ExtendedInfo;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class SendInstagramResultHandler extends Lambda<Unit> implements Function1<ExtendedInfo, Unit> {
    public final SendInstagramActivity activity;

    public SendInstagramResultHandler(SendInstagramActivity sendInstagramActivity) {
        super(1);
        this.activity = sendInstagramActivity;
    }

    @Override
    public Unit invoke(ExtendedInfo obj) {
        ExtendedInfo extendedInfo = obj;
        if (extendedInfo != null) {
            this.activity.dismissLoadingDialogs();
            this.activity.bindPost(extendedInfo);
        } else {
            // The loading dialogs are not dismissed on this path, and the handler keeps no count
            // of repeated fetches.
            SendInstagramActivity sendInstagramActivity = this.activity;
            sendInstagramActivity.isInitialized = false;
            SendInstagramActivity.fetchPost(sendInstagramActivity);
        }
        return Unit.INSTANCE;
    }
}

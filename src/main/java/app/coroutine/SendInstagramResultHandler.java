package app.coroutine;

import com.talribex.instaclip.ui.activity.SendInstagramActivity;

import app.download.parcel.ExtendedInfo;

/**
 * Receives the fetched post info. A non-null value closes the loading dialogs and binds the post.
 * Null clears isInitialized and launches the background task again.
 */
public final class SendInstagramResultHandler extends e0.p.b.f implements e0.p.a.l {
    public final SendInstagramActivity activity;

    public SendInstagramResultHandler(SendInstagramActivity sendInstagramActivity) {
        super(1);
        this.activity = sendInstagramActivity;
    }

    @Override
    public Object e(Object obj) {
        ExtendedInfo extendedInfo = (ExtendedInfo) obj;
        if (extendedInfo != null) {
            this.activity.dismissLoadingDialogs();
            this.activity.bindPost(extendedInfo);
        } else {
            SendInstagramActivity sendInstagramActivity = this.activity;
            sendInstagramActivity.isInitialized = false;
            SendInstagramActivity.launchBackgroundTask(sendInstagramActivity);
        }
        return e0.l.a;
    }
}

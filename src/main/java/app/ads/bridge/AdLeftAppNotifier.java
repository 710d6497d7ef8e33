/*
 * Runnable that forwards an ad-left-application event to the listener inside an AdListenerHolder,
 * and logs a RemoteException instead of throwing it on the thread that runs it.
 */
package app.ads.bridge;

import android.os.RemoteException;

import lib.mobile.client.sdk.common.util.CoroutineUtils;

public final class AdLeftAppNotifier implements Runnable {
    public final AdListenerHolder listener;

    public AdLeftAppNotifier(AdListenerHolder holder) {
        this.listener = holder;
    }

    @Override
    public final void run() {
        try {
            this.listener.listener.onAdLeftApplication();
        } catch (RemoteException e2) {
            CoroutineUtils.logError("#007 Could not call remote method.", e2);
        }
    }
}

/*
 * Remote interface, in the Android Binder style, through which a caller reads a native ad's text,
 * images, views, rating, extras and video controller, and drives actions such as attaching views,
 * tracking views and recording an impression. Every method declares RemoteException, so each call
 * can fail across the process boundary and callers must handle it.
 */
package app.ads.bridge;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

import lib.mobile.client.sdk.remote.RemoteObject;

/**
 * Extending IInterface means each implementation supplies asBinder, the Binder object used to
 * carry these calls between processes.
 */
public interface AdInterface extends IInterface {
    void attachAdView(RemoteObject view) throws RemoteException;

    void detachView(RemoteObject view) throws RemoteException;

    RemoteObject getAdChoicesView() throws RemoteException;

    IconImage getAdChoicesIcon() throws RemoteException;

    RemoteObject getAdRoot() throws RemoteException;

    String getAdvertiser() throws RemoteException;

    String getBody() throws RemoteException;

    String getCallToAction() throws RemoteException;

    double getDouble() throws RemoteException;

    Bundle getExtras() throws RemoteException;

    String getHeadline() throws RemoteException;

    /**
     * The list is a raw type, so its element type is not checked at compile time.
     */
    List getList() throws RemoteException;

    RemoteObject getMediaView() throws RemoteException;

    AdImage getCurrentImageUrl() throws RemoteException;

    String getPrice() throws RemoteException;

    String getSecondaryText() throws RemoteException;

    float getStarRating() throws RemoteException;

    VideoControllerHandle getVideoController() throws RemoteException;

    void recordImpression() throws RemoteException;

    void trackViews(RemoteObject first, RemoteObject second, RemoteObject third) throws RemoteException;

    boolean isCustomAd() throws RemoteException;

    boolean isLoaded() throws RemoteException;
}

package com.samsung.android.penup.internal.sso;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * The login service of the PenUP app, reached through a binder (see IPenupAuthenticator$Stub).
 * Its result comes back through the registered IPenupAuthCallback.
 */
public interface IPenupAuthenticator extends IInterface {
    void requestAccessToken(String clientId, String redirectUrl, String scopeList) throws RemoteException;

    void complete(String currentUrl) throws RemoteException;

    void cancel() throws RemoteException;

    boolean registerCallback(IPenupAuthCallback callback) throws RemoteException;

    boolean unregisterCallback(IPenupAuthCallback callback) throws RemoteException;
}

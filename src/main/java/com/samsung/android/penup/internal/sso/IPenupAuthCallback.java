package com.samsung.android.penup.internal.sso;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * The result of a login: the redirect URL that carries the token or the error, or a cancel.
 */
public interface IPenupAuthCallback extends IInterface {
    void onCompleted(String redirectUrl) throws RemoteException;

    void onCanceled() throws RemoteException;
}

package com.samsung.android.penup.internal.sso;

import android.os.IBinder;

/**
 * Client-side proxy for the login service. Every call blocks until the service replies.
 */
class IPenupAuthenticator$Stub$Proxy implements IPenupAuthenticator {
    private IBinder mRemote;

    IPenupAuthenticator$Stub$Proxy(IBinder remote) {
        mRemote = remote;
    }

    public IBinder asBinder() {
        return mRemote;
    }

    public java.lang.String getInterfaceDescriptor() {
        return "com.samsung.android.penup.internal.sso.IPenupAuthenticator";
    }

    public void requestAccessToken(java.lang.String clientId, java.lang.String redirectUrl, java.lang.String scopeList) throws android.os.RemoteException {
        android.os.Parcel data = android.os.Parcel.obtain();
        android.os.Parcel reply = android.os.Parcel.obtain();
        try {
            // Arguments must be written in the same order that IPenupAuthenticator$Stub.onTransact
            // reads them.
            data.writeInterfaceToken("com.samsung.android.penup.internal.sso.IPenupAuthenticator");
            data.writeString(clientId);
            data.writeString(redirectUrl);
            data.writeString(scopeList);
            mRemote.transact(IPenupAuthenticator$Stub.TRANSACTION_requestAccessToken, data, reply, 0);
            // Rethrows any exception the service wrote into the reply.
            reply.readException();
        } finally {
            // Both parcels go back to the pool even when transact or readException throws.
            reply.recycle();
            data.recycle();
        }
    }

    public void complete(java.lang.String currentUrl) throws android.os.RemoteException {
        android.os.Parcel data = android.os.Parcel.obtain();
        android.os.Parcel reply = android.os.Parcel.obtain();
        try {
            data.writeInterfaceToken("com.samsung.android.penup.internal.sso.IPenupAuthenticator");
            data.writeString(currentUrl);
            mRemote.transact(IPenupAuthenticator$Stub.TRANSACTION_complete, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    public void cancel() throws android.os.RemoteException {
        android.os.Parcel data = android.os.Parcel.obtain();
        android.os.Parcel reply = android.os.Parcel.obtain();
        try {
            data.writeInterfaceToken("com.samsung.android.penup.internal.sso.IPenupAuthenticator");
            mRemote.transact(IPenupAuthenticator$Stub.TRANSACTION_cancel, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * A null callback is sent as a null binder. The service answers 1 for true and 0 for false.
     */
    public boolean registerCallback(IPenupAuthCallback callback) throws android.os.RemoteException {
        android.os.Parcel data = android.os.Parcel.obtain();
        android.os.Parcel reply = android.os.Parcel.obtain();
        try {
            data.writeInterfaceToken("com.samsung.android.penup.internal.sso.IPenupAuthenticator");
            data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
            mRemote.transact(IPenupAuthenticator$Stub.TRANSACTION_registerCallback, data, reply, 0);
            reply.readException();
            return (0 != reply.readInt());
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    public boolean unregisterCallback(IPenupAuthCallback callback) throws android.os.RemoteException {
        android.os.Parcel data = android.os.Parcel.obtain();
        android.os.Parcel reply = android.os.Parcel.obtain();
        try {
            data.writeInterfaceToken("com.samsung.android.penup.internal.sso.IPenupAuthenticator");
            data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
            mRemote.transact(IPenupAuthenticator$Stub.TRANSACTION_unregisterCallback, data, reply, 0);
            reply.readException();
            return (0 != reply.readInt());
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

}

package com.samsung.android.penup.internal.sso;

import android.os.IBinder;

/**
 * Client side of IPenupAuthCallback. It marshals each call into the remote binder.
 */
class IPenupAuthCallback$Stub$Proxy implements IPenupAuthCallback {
    private IBinder mRemote;

    IPenupAuthCallback$Stub$Proxy(IBinder remote) {
        mRemote = remote;
    }

    public IBinder asBinder() {
        return mRemote;
    }

    public java.lang.String getInterfaceDescriptor() {
        return "com.samsung.android.penup.internal.sso.IPenupAuthCallback";
    }

    public void onCompleted(java.lang.String redirectUrl) throws android.os.RemoteException {
        android.os.Parcel data = android.os.Parcel.obtain();
        try {
            // The token must match the descriptor the stub enforces, or the call is rejected.
            data.writeInterfaceToken("com.samsung.android.penup.internal.sso.IPenupAuthCallback");
            data.writeString(redirectUrl);
            // With FLAG_ONEWAY the call returns without waiting and uses no reply parcel, so
            // failures in the receiver are not reported back.
            mRemote.transact(IPenupAuthCallback$Stub.TRANSACTION_onCompleted, data, null, android.os.IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }

    public void onCanceled() throws android.os.RemoteException {
        android.os.Parcel data = android.os.Parcel.obtain();
        try {
            data.writeInterfaceToken("com.samsung.android.penup.internal.sso.IPenupAuthCallback");
            mRemote.transact(IPenupAuthCallback$Stub.TRANSACTION_onCanceled, data, null, android.os.IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }

}

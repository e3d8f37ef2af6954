package com.samsung.android.penup.internal.sso;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Receiving side of the callback. Subclasses implement onCompleted and onCanceled.
 */
public abstract class IPenupAuthCallback$Stub extends Binder implements IPenupAuthCallback {

    private static final String DESCRIPTOR = "com.samsung.android.penup.internal.sso.IPenupAuthCallback";

    public IPenupAuthCallback$Stub() {
        this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * Returns the local object when the binder lives in this process, a proxy otherwise, and null
     * for a null binder.
     */
    public static IPenupAuthCallback asInterface(IBinder obj) {
        if ((obj == null)) {
            return null;
        }
        IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
        if (((iin != null) && (iin instanceof IPenupAuthCallback))) {
            return ((IPenupAuthCallback) iin);
        }
        return new IPenupAuthCallback$Stub$Proxy(obj);
    }

    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
        switch (code) {
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
            case TRANSACTION_onCompleted:
                // enforceInterface throws SecurityException if the caller's interface token
                // differs.
                data.enforceInterface(DESCRIPTOR);
                java.lang.String _arg0;
                _arg0 = data.readString();
                // No reply is written because the proxy sends these calls one-way.
                this.onCompleted(_arg0);
                return true;
            case TRANSACTION_onCanceled:
                data.enforceInterface(DESCRIPTOR);
                this.onCanceled();
                return true;
        }
        return super.onTransact(code, data, reply, flags);
    }

    /**
     * These codes must match the ones the proxy sends. Callers on the other side have to use the
     * same numbers.
     */
    static final int TRANSACTION_onCompleted = (IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_onCanceled = (IBinder.FIRST_CALL_TRANSACTION + 1);
}

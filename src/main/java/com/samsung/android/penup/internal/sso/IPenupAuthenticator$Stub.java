package com.samsung.android.penup.internal.sso;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Service-side base for the login service. Subclasses implement the five calls, which run on a
 * binder thread when called from another process.
 */
public abstract class IPenupAuthenticator$Stub extends Binder implements IPenupAuthenticator {

    private static final String DESCRIPTOR = "com.samsung.android.penup.internal.sso.IPenupAuthenticator";

    public IPenupAuthenticator$Stub() {
        this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * Same lookup as IPenupAuthCallback$Stub.asInterface: the local object, a proxy, or null.
     */
    public static IPenupAuthenticator asInterface(IBinder obj) {
        if ((obj == null)) {
            return null;
        }
        IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
        if (((iin != null) && (iin instanceof IPenupAuthenticator))) {
            return ((IPenupAuthenticator) iin);
        }
        return new IPenupAuthenticator$Stub$Proxy(obj);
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
            case TRANSACTION_requestAccessToken:
                // Each case reads its arguments in the order the proxy wrote them.
                data.enforceInterface(DESCRIPTOR);
                java.lang.String _arg0, _arg1, _arg2;
                _arg0 = data.readString();
                _arg1 = data.readString();
                _arg2 = data.readString();
                this.requestAccessToken(_arg0, _arg1, _arg2);
                // The status is written before any result so the proxy's readException consumes it
                // first.
                reply.writeNoException();
                return true;
            case TRANSACTION_complete:
                data.enforceInterface(DESCRIPTOR);
                java.lang.String _arg3;
                _arg3 = data.readString();
                this.complete(_arg3);
                reply.writeNoException();
                return true;
            case TRANSACTION_cancel:
                data.enforceInterface(DESCRIPTOR);
                this.cancel();
                reply.writeNoException();
                return true;
            case TRANSACTION_registerCallback:
                data.enforceInterface(DESCRIPTOR);
                IPenupAuthCallback _arg4;
                // The callback binder is wrapped as a proxy unless it lives in this process.
                _arg4 = IPenupAuthCallback$Stub.asInterface(data.readStrongBinder());
                boolean _result0 = this.registerCallback(_arg4);
                reply.writeNoException();
                // Booleans cross the binder as ints, 1 for true.
                reply.writeInt(((_result0) ? (1) : (0)));
                return true;
            case TRANSACTION_unregisterCallback:
                data.enforceInterface(DESCRIPTOR);
                IPenupAuthCallback _arg5;
                _arg5 = IPenupAuthCallback$Stub.asInterface(data.readStrongBinder());
                boolean _result1 = this.unregisterCallback(_arg5);
                reply.writeNoException();
                reply.writeInt(((_result1) ? (1) : (0)));
                return true;
        }
        return super.onTransact(code, data, reply, flags);
    }

    /**
     * These code numbers must stay in step with IPenupAuthenticator$Stub$Proxy.
     */
    static final int TRANSACTION_requestAccessToken = (IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_complete = (IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_cancel = (IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_registerCallback = (IBinder.FIRST_CALL_TRANSACTION + 3);
    static final int TRANSACTION_unregisterCallback = (IBinder.FIRST_CALL_TRANSACTION + 4);
}

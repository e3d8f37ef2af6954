/*
 * Lets a client drive a login service in another process through five blocking binder calls:
 * registerCallback and unregisterCallback hand over an IPenupAuthCallback binder,
 * requestAccessToken sends the client id, redirect URL and scope list, and complete and cancel
 * pass on the later steps. Each Proxy method writes the interface token and its arguments into a
 * Parcel, calls transact with flags 0 so it waits for the reply, then rethrows any exception the
 * service recorded. Stub.onTransact reads the same values in the same order, calls the
 * implementation, and writes a no-exception header followed by any boolean result. The outcome of
 * the login itself reaches the client later through the registered callback, not through these
 * return values.
 */
package com.samsung.android.penup.internal.sso;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The login service of the PenUP app, reached through a binder (see its Stub below).
 * Its result comes back through the registered IPenupAuthCallback.
 */
public interface IPenupAuthenticator extends IInterface {
    void requestAccessToken(String clientId, String redirectUrl, String scopeList) throws RemoteException;

    void complete(String currentUrl) throws RemoteException;

    void cancel() throws RemoteException;

    /**
     * The boolean travels as an int in the reply; onTransact writes 1 or 0 and the Proxy reads any
     * non-zero value as true.
     */
    boolean registerCallback(IPenupAuthCallback callback) throws RemoteException;

    boolean unregisterCallback(IPenupAuthCallback callback) throws RemoteException;

    public static abstract class Stub extends Binder implements IPenupAuthenticator {

        private static final String DESCRIPTOR = "com.samsung.android.penup.internal.sso.IPenupAuthenticator";

        public Stub() {
            // Registering under DESCRIPTOR lets asInterface hand back this very object to callers
            // in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Same lookup as IPenupAuthCallback.Stub.asInterface: the local object, a proxy, or null.
         */
        public static IPenupAuthenticator asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IPenupAuthenticator))) {
                return ((IPenupAuthenticator) iin);
            }
            return new Proxy(obj);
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
                    // Rejects a parcel whose interface token is not this descriptor before any
                    // argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0, _arg1, _arg2;
                    // All three arguments are plain strings, so reading them in an order other
                    // than the Proxy's would swap values silently instead of failing.
                    _arg0 = data.readString();
                    _arg1 = data.readString();
                    _arg2 = data.readString();
                    this.requestAccessToken(_arg0, _arg1, _arg2);
                    // The Proxy calls readException first, so this header must come before any
                    // result in the reply.
                    reply.writeNoException();
                    return true;
                case TRANSACTION_complete:
                    data.enforceInterface(DESCRIPTOR);
                    // Every case shares one switch scope, so each case declares its argument under
                    // a fresh name; a second _arg0 would not compile.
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
                    // A callback binder from another process becomes a callback Proxy, one from
                    // this process the original object, and the null binder the Proxy writes for a
                    // null callback arrives as null.
                    _arg4 = IPenupAuthCallback.Stub.asInterface(data.readStrongBinder());
                    boolean _result0 = this.registerCallback(_arg4);
                    reply.writeNoException();
                    // The result goes after the no-exception header, matching the order the Proxy
                    // reads them.
                    reply.writeInt(((_result0) ? (1) : (0)));
                    return true;
                case TRANSACTION_unregisterCallback:
                    data.enforceInterface(DESCRIPTOR);
                    IPenupAuthCallback _arg5;
                    _arg5 = IPenupAuthCallback.Stub.asInterface(data.readStrongBinder());
                    boolean _result1 = this.unregisterCallback(_arg5);
                    reply.writeNoException();
                    reply.writeInt(((_result1) ? (1) : (0)));
                    return true;
            }
            // Codes not handled above, such as unknown ones, are passed to Binder's default
            // handling.
            return super.onTransact(code, data, reply, flags);
        }

        static class Proxy implements IPenupAuthenticator {
            private IBinder mRemote;

            Proxy(IBinder remote) {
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
                    // Arguments must be written in the same order that Stub.onTransact
                    // reads them.
                    data.writeInterfaceToken("com.samsung.android.penup.internal.sso.IPenupAuthenticator");
                    data.writeString(clientId);
                    data.writeString(redirectUrl);
                    data.writeString(scopeList);
                    // Flags 0 make this a two-way call: the calling thread blocks until the
                    // service returns, unlike the one-way calls of IPenupAuthCallback.
                    mRemote.transact(Stub.TRANSACTION_requestAccessToken, data, reply, 0);
                    // Rethrows an exception the service wrote into the reply; otherwise it just
                    // consumes the no-exception header.
                    reply.readException();
                } finally {
                    // Both parcels go back to the pool in finally, even when transact or
                    // readException throws.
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
                    mRemote.transact(Stub.TRANSACTION_complete, data, reply, 0);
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
                    mRemote.transact(Stub.TRANSACTION_cancel, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public boolean registerCallback(IPenupAuthCallback callback) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.samsung.android.penup.internal.sso.IPenupAuthenticator");
                    // A null callback is sent as a null binder, which the Stub turns back into
                    // null.
                    data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    mRemote.transact(Stub.TRANSACTION_registerCallback, data, reply, 0);
                    reply.readException();
                    // The reply holds the no-exception header and then the int, so the result is
                    // read only after readException.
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
                    mRemote.transact(Stub.TRANSACTION_unregisterCallback, data, reply, 0);
                    reply.readException();
                    return (0 != reply.readInt());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

        }

        /**
         * These code numbers must stay in step with Proxy.
         */
        static final int TRANSACTION_requestAccessToken = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_complete = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_cancel = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_registerCallback = (IBinder.FIRST_CALL_TRANSACTION + 3);
        /**
         * The five codes run contiguously from FIRST_CALL_TRANSACTION + 0 to + 4, so a new method
         * would take FIRST_CALL_TRANSACTION + 5.
         */
        static final int TRANSACTION_unregisterCallback = (IBinder.FIRST_CALL_TRANSACTION + 4);
    }
}

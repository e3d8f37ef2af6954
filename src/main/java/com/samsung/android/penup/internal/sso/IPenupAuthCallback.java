/*
 * Carries the outcome of a login across a binder as two one-way calls: a redirect URL on
 * completion, or a cancel. A caller holding an IBinder passes it to asInterface and gets either
 * the local object or a Proxy that writes each call into a Parcel and sends it. On the receiving
 * side, Stub.onTransact reads the transaction code and parcel and dispatches to onCompleted or
 * onCanceled, which a subclass implements. Both sides must share the descriptor string and the
 * transaction codes.
 */
package com.samsung.android.penup.internal.sso;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The result of a login: the redirect URL that carries the token or the error, or a cancel.
 */
public interface IPenupAuthCallback extends IInterface {
    void onCompleted(String redirectUrl) throws RemoteException;

    void onCanceled() throws RemoteException;

    public static abstract class Stub extends Binder implements IPenupAuthCallback {

        private static final String DESCRIPTOR = "com.samsung.android.penup.internal.sso.IPenupAuthCallback";

        public Stub() {
            // Registering under DESCRIPTOR lets queryLocalInterface return this object, so
            // asInterface called in the same process skips the Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IPenupAuthCallback asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A binder from this process yields the object itself; any other binder is wrapped in
            // a Proxy that parcels each call.
            if (((iin != null) && (iin instanceof IPenupAuthCallback))) {
                return ((IPenupAuthCallback) iin);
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
                case TRANSACTION_onCompleted:
                    // Rejects a parcel whose interface token is not this descriptor before any
                    // argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    this.onCompleted(_arg0);
                    // No reply is written: the Proxy sends both calls one-way with a null reply
                    // parcel.
                    return true;
                case TRANSACTION_onCanceled:
                    data.enforceInterface(DESCRIPTOR);
                    this.onCanceled();
                    return true;
            }
            // Codes not listed here, such as unknown ones, fall through to Binder's default
            // handling.
            return super.onTransact(code, data, reply, flags);
        }

        static class Proxy implements IPenupAuthCallback {
            private IBinder mRemote;

            Proxy(IBinder remote) {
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
                    data.writeInterfaceToken("com.samsung.android.penup.internal.sso.IPenupAuthCallback");
                    data.writeString(redirectUrl);
                    // FLAG_ONEWAY makes transact return without waiting for the receiver, so a
                    // slow callback cannot stall the sender and no result or exception comes back.
                    mRemote.transact(Stub.TRANSACTION_onCompleted, data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            public void onCanceled() throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.samsung.android.penup.internal.sso.IPenupAuthCallback");
                    mRemote.transact(Stub.TRANSACTION_onCanceled, data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

        }

        /**
         * The Proxy's transact calls and onTransact's switch must agree on these codes; a new
         * method takes the next number, FIRST_CALL_TRANSACTION + 2.
         */
        static final int TRANSACTION_onCompleted = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onCanceled = (IBinder.FIRST_CALL_TRANSACTION + 1);
    }
}

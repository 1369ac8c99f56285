/*
 * Carries the three outcomes of the fingerprint prompt across a binder. The receiving process
 * subclasses FingerprintCallbackStub and passes it on as an IBinder. The prompt side wraps that
 * binder with asInterface, which gives back the stub itself in the same process or a Proxy
 * otherwise. Each Proxy method writes the interface token and its arguments into a Parcel and
 * sends a fixed transaction code. The stub's onTransact checks the token, reads the arguments back
 * in the same order and calls the matching method, so both sides must agree on DESCRIPTOR, the
 * codes and the argument order.
 */
package com.vivo.pay.bank;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface through which a remote caller hears the result of the fingerprint prompt
 * (FingerprintActivity). Written as an AIDL interface would generate it: the caller implements
 * {@link FingerprintCallbackStub}, the prompt talks to it through {@link FingerprintCallbackStub#asInterface}.
 */
public interface FingerprintCallback extends IInterface {

    /**
     * Proxy writes this string as the interface token and the stub checks it with
     * enforceInterface, so both sides must use the same value; attachInterface also registers it
     * for queryLocalInterface.
     */
    String DESCRIPTOR = "com.vivo.pay.bank.FingerprintCallback";

    void onSuccess() throws RemoteException;

    void onError(int errorCode, String message) throws RemoteException;

    void onCancel(int errorCode) throws RemoteException;

    /** The receiving side, and the proxy factory for the calling side. */
    abstract class FingerprintCallbackStub extends Binder implements FingerprintCallback {

        /**
         * The codes are FIRST_CALL_TRANSACTION plus 0, 1 and 2; changing one on only one side
         * sends calls to the wrong method.
         */
        static final int TRANSACTION_ON_SUCCESS = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_ON_ERROR = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_ON_CANCEL = IBinder.FIRST_CALL_TRANSACTION + 2;

        public FingerprintCallbackStub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The local object when the binder lives in this process, else a proxy; null for null. */
        public static FingerprintCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // When the binder is local, this finds the stub that attachInterface registered under
            // DESCRIPTOR, so calls skip parcelling entirely.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof FingerprintCallback) {
                return (FingerprintCallback) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_ON_SUCCESS:
                    data.enforceInterface(DESCRIPTOR);
                    onSuccess();
                    reply.writeNoException();
                    return true;
                // Reads the int and then the string, the order Proxy.call writes them: onError(5,
                // "x") arrives as readInt 5 and readString "x".
                case TRANSACTION_ON_ERROR:
                    data.enforceInterface(DESCRIPTOR);
                    onError(data.readInt(), data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_ON_CANCEL:
                    data.enforceInterface(DESCRIPTOR);
                    onCancel(data.readInt());
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static final class Proxy implements FingerprintCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * A null intArg writes no int, as for onSuccess; the string is written only for
             * TRANSACTION_ON_ERROR, so onCancel sends just its code.
             */
            private void call(int code, Integer intArg, String stringArg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (intArg != null) {
                        data.writeInt(intArg);
                    }
                    if (code == TRANSACTION_ON_ERROR) {
                        data.writeString(stringArg);
                    }
                    // Flags 0 make this a blocking two-way call; readException rethrows an
                    // exception that the stub wrote instead of writeNoException.
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    // Both parcels go back to the pool even when transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onSuccess() throws RemoteException {
                call(TRANSACTION_ON_SUCCESS, null, null);
            }

            @Override
            public void onError(int errorCode, String message) throws RemoteException {
                call(TRANSACTION_ON_ERROR, errorCode, message);
            }

            @Override
            public void onCancel(int errorCode) throws RemoteException {
                call(TRANSACTION_ON_CANCEL, errorCode, null);
            }
        }
    }
}

/*
 * Defines a one-method binder interface that carries a payment result Bundle across processes. The
 * receiving side subclasses the stub and implements onPayResult. The sending side wraps the
 * IBinder it got with asInterface and calls through Proxy. Both ends must agree on the descriptor,
 * the transaction code and the parcel layout: an interface token, then the int 1 followed by the
 * Bundle, or the int 0 for null.
 */
package com.vivo.pay.opensdk;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The binder interface an SDK caller hands over (extra "uri_key_binder") to get the payment
 * result back: one call, onPayResult(extras). Written as the AIDL tool would write it.
 */
public interface RemotePayCallback extends IInterface {
    String DESCRIPTOR = "com.vivo.pay.opensdk.RemotePayCallback";
    int TRANSACTION_ON_PAY_RESULT = IBinder.FIRST_CALL_TRANSACTION;

    void onPayResult(Bundle result) throws RemoteException;

    /** The caller's side: receives onPayResult. */
    abstract class RemotePayCallbackStub extends Binder implements RemotePayCallback {

        public RemotePayCallbackStub() {
            // Registering the descriptor lets queryLocalInterface find this object, so asInterface
            // in the same process returns it directly without parceling.
            attachInterface(this, DESCRIPTOR);
        }

        public static RemotePayCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof RemotePayCallback) {
                return (RemotePayCallback) local;
            }
            // A binder from another process gets a Proxy that parcels each call.
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_ON_PAY_RESULT) {
                data.enforceInterface(DESCRIPTOR);
                // Reads the flag that Proxy writes before the Bundle; a 0 flag delivers null to
                // onPayResult.
                Bundle result = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                onPayResult(result);
                if (reply != null) {
                    // This lets the proxy's readException see that the call succeeded.
                    reply.writeNoException();
                }
                return true;
            }
            // Other codes, such as the interface query, go to Binder's own handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static final class Proxy implements RemotePayCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onPayResult(Bundle result) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (result != null) {
                        data.writeInt(1);
                        result.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Flag 0 makes the call wait for the other side; readException then raises any
                    // failure the reply reports.
                    remote.transact(TRANSACTION_ON_PAY_RESULT, data, reply, 0);
                    reply.readException();
                } finally {
                    // Both parcels are recycled even when transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}

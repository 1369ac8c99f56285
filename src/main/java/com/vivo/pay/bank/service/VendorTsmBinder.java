/*
 * Serves vendor TSM clients over Binder. Each transaction first checks the interface token, then
 * either reads the user's real-name and identification flags from UserInfoManager or records a
 * secure-element session in SecureElementManager, keyed by the caller's uid. Each reply starts
 * with the no-exception header and then carries the result ints. The disposable container comes
 * from the service and is only handed back through getDisposables.
 */
package com.vivo.pay.bank.service;

import android.content.Context;
import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import com.vivo.pay.bank.service.manager.SecureElementManager;
import com.vivo.pay.bank.service.manager.UserInfoManager;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Binder handed to vendor TSM clients. Transactions (interface token {@link #DESCRIPTOR}):
 * 1 user info (reply: real-name int, identification int), 2 open a secure-element session,
 * 3 close it (reply: int 1 when done).
 */
public class VendorTsmBinder extends Binder {

    public static final String DESCRIPTOR = "com.vivo.pay.bank.IVendorTsm";
    public static final int TRANSACTION_GET_USER_INFO = 1;
    public static final int TRANSACTION_OPEN_SESSION = 2;
    public static final int TRANSACTION_CLOSE_SESSION = 3;

    private final Context context;
    private final CompositeDisposable disposables;

    public VendorTsmBinder(Context context, CompositeDisposable disposables) {
        // Uses the application context, so this binder, which lives as long as the service, keeps
        // no activity alive.
        this.context = context.getApplicationContext();
        this.disposables = disposables;
        attachInterface(null, DESCRIPTOR);
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case TRANSACTION_GET_USER_INFO: {
                // Throws a SecurityException when the caller's token differs from DESCRIPTOR, so
                // no user state is read for a foreign interface.
                data.enforceInterface(DESCRIPTOR);
                UserInfoManager users = UserInfoManager.getInstance(context);
                reply.writeNoException();
                // Booleans go out as 1 or 0, real-name first and identification second, and the
                // client must read them in that order.
                reply.writeInt(users.isRealName() ? 1 : 0);
                reply.writeInt(users.isIdentification() ? 1 : 0);
                return true;
            }
            case TRANSACTION_OPEN_SESSION:
                data.enforceInterface(DESCRIPTOR);
                // Sessions are keyed by the calling uid, so repeated opens from one app count once
                // and a single close ends its session.
                SecureElementManager.getInstance().openSession(Binder.getCallingUid());
                reply.writeNoException();
                reply.writeInt(1);
                return true;
            case TRANSACTION_CLOSE_SESSION:
                data.enforceInterface(DESCRIPTOR);
                SecureElementManager.getInstance().closeSession(Binder.getCallingUid());
                reply.writeNoException();
                reply.writeInt(1);
                return true;
            default:
                // Other codes, including the standard interface query, go to Binder's default
                // handling.
                return super.onTransact(code, data, reply, flags);
        }
    }

    /** Work started for clients is disposed with the service. */
    public CompositeDisposable getDisposables() {
        return disposables;
    }
}

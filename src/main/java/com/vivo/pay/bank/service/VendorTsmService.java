/*
 * A bound service that keeps a binder to an external process-manager service and repeatedly asks
 * it, through a hand-built Binder transaction, about the wallet package. On create it copies the
 * user's real-name flags into UserInfoManager and binds that external service. Once connected, a
 * handler message repeats the request every 60 seconds for as long as each call returns true.
 * Clients get a VendorTsmBinder that shares this service's CompositeDisposable, so work they add
 * is cleared on destroy, together with user info, the secure-element manager, the binding and any
 * queued message.
 */
package com.vivo.pay.bank.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Parcel;
import android.os.RemoteException;

import com.alibaba.android.arouter.launcher.ARouter;
import com.vivo.pay.base.common.util.LogUtil;
import com.vivo.pay.bank.service.manager.SecureElementManager;
import com.vivo.pay.bank.service.manager.UserInfoManager;
import com.vivo.wallet.resources.bean.UserInfo;
import com.vivo.wallet.resources.route.UserInfoService;

import io.reactivex.disposables.CompositeDisposable;

public class VendorTsmService extends Service {
    /**
     * Static, so it is shared across instances; it is set on connect and cleared on disconnect or
     * unbind.
     */
    private static IBinder pemBinder;
    private CompositeDisposable disposables;
    private ServiceConnection pemConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            LogUtil.d("VendorTsmService", "onServiceConnected name = " + componentName.toString());
            pemBinder = iBinder;
            // Removing before sending keeps a single repeating chain even when the connection is
            // re-established.
            handler.removeMessages(1);
            handler.sendEmptyMessage(1);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            LogUtil.d("VendorTsmService", "onServiceDisconnected name = " + componentName.toString());
            pemBinder = null;
        }
    };
    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the service.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (pemBinder != null) {
                    // The chain stops when a call returns false or throws RemoteException, or when
                    // the binder is gone, and restarts only on a new connection.
                    if (noteNoKill(true, "com.vivo.wallet")) {
                        handler.sendEmptyMessageDelayed(1, 60 * 1000);
                    }
                }
            }
        }
    };

    /**
     * Requires pemBinder to be non-null, which the handler checks before calling. Returns true
     * only when the reply's int is non-zero; a RemoteException is logged and gives false. Both
     * parcels are recycled in every case.
     */
    public boolean noteNoKill(boolean always, String pkg) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        boolean result = false;
        try {
            data.writeInterfaceToken("com.vivo.pem.IPemr");
            data.writeInt(106);
            data.writeInt(always ? 1 : 0);
            data.writeString(pkg);
            pemBinder.transact(7, data, reply, 0);
            // Rethrows any exception the remote side wrote into the reply before the result int is
            // read.
            reply.readException();
            if (reply.readInt() != 0) {
                result = true;
            }
        } catch (RemoteException e) {
            LogUtil.i("VendorTsmService", "noteNoKill: " + e.getMessage());
        } finally {
            reply.recycle();
            data.recycle();
        }
        return result;
    }

    private void bindPemService() {
        try {
            Intent intent = new Intent("com.vivo.pem.PemService");
            intent.setPackage("com.vivo.pem");
            // Binds through the application context with BIND_AUTO_CREATE; a failure only logs,
            // leaving pemBinder null and the repeat loop never started.
            boolean b = getApplicationContext().bindService(intent, pemConnection, Context.BIND_AUTO_CREATE);
            LogUtil.d("VendorTsmService", "result = " + b);
        } catch (Exception e) {
            LogUtil.d("VendorTsmService", "bindService: " + e.getMessage());
        }
    }

    private void unbindPemService() {
        try {
            getApplicationContext().unbindService(pemConnection);
            pemBinder = null;
        } catch (Exception e) {
            LogUtil.d("VendorTsmService", "unbindService: " + e.getMessage());
        }
    }


    @Override
    public void onCreate() {
        LogUtil.i("VendorTsmService", "onCreate: ");
        super.onCreate();
        disposables = new CompositeDisposable();
        initUserInfo();
        bindPemService();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.i("VendorTsmService", "onStartCommand: ");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        LogUtil.i("VendorTsmService", "onBind: ");
        return new VendorTsmBinder(getApplicationContext(), disposables);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LogUtil.i("VendorTsmService", "onUnbind: ");
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        LogUtil.i("VendorTsmService", "onRebind: ");
        super.onRebind(intent);
    }

    @Override
    public void onDestroy() {
        LogUtil.i("VendorTsmService", "onDestroy: ");
        UserInfoManager.getInstance(getApplicationContext()).clearUserInfo();
        SecureElementManager.getInstance().release();
        if (disposables != null) {
            if (!disposables.isDisposed()) {
                // clear cancels the binders' pending work but leaves the container usable, unlike
                // dispose.
                disposables.clear();
            }
        }
        super.onDestroy();
        unbindPemService();
        if (handler != null) {
            // Drops any queued repeat request so it cannot run after destroy.
            handler.removeMessages(1);
        }
    }

    private void initUserInfo() {
        // Resolves the user-info service by its ARouter path; if the service or its user info is
        // missing, UserInfoManager is left unchanged.
        UserInfoService userInfoService = (UserInfoService) ARouter.getInstance()
                .build("/resources/userinformation_service")
                .navigation();
        if (userInfoService != null) {
            UserInfo userInfo = userInfoService.getUserInfo();
            LogUtil.i("VendorTsmService", "initUserInfo: ");
            if (userInfo != null) {
                boolean isRealName = userInfo.isRealName();
                boolean isIdentification = userInfo.isIdentification();
                LogUtil.i("VendorTsmService", "initUserInfo: " + isRealName + " ,isIdentification = " + isIdentification);
                UserInfoManager.getInstance(getApplicationContext()).setUserInfo(isRealName, isIdentification);
            }
        }
    }
}

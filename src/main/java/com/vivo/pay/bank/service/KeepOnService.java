/*
 * Abstract Android service that keeps a static binder from a service connection. Through handler
 * message 1 it asks that binder, by a raw transaction, to keep com.vivo.wallet from being killed.
 * The connection callbacks set and clear the binder. The handler repeats the request every 60
 * seconds, only while the binder is set and each call returns true.
 */
package com.vivo.pay.bank.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Parcel;
import android.os.RemoteException;

import com.vivo.pay.base.common.util.LogUtil;

/**
 * PEM远程服务，保活服务
 */
public abstract class KeepOnService extends Service {

    private static final String TAG ="KeepOnService" ;
    /**
     * Static, so every instance in the process shares it. It is non-null only between
     * onServiceConnected and onServiceDisconnected.
     */
    private static IBinder binder;


    private ServiceConnection connection =new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtil.d(TAG, "onServiceConnected name = " + name.toString());
            binder = service;

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtil.d(TAG, "onServiceDisconnected name = " + name.toString());
            binder = null;

        }
    };

    private Handler handler =new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The loop stops if the binder is gone or the reply is false. Each success posts one
            // new message 60,000 ms later.
            if(msg.what ==1){
                if(binder!=null){
                    if(noteNoKill(true,"com.vivo.wallet")){
                        handler.sendEmptyMessageDelayed(1,60*1000);
                    }
                }
            }

        }
    };

    /**
     * Writes the interface token, then 106, the flag as 1 or 0, and the package name, and sends
     * them as transaction code 7. It returns true only when the reply int is nonzero. A
     * RemoteException gives false. The binder must be non-null before calling.
     */
    public boolean noteNoKill(boolean allowNoKill, String pkg) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        boolean result = false;
        try {
            data.writeInterfaceToken("com.vivo.pem.IPemr");
            data.writeInt(106);
            data.writeInt(allowNoKill ? 1:0);
            data.writeString(pkg);
            binder.transact(7,data,reply,0);
            // Rethrows any exception the remote side wrote into the reply before the result int is
            // read.
            reply.readException();
            if (reply.readInt() != 0){
                result = true;
            }
        } catch (RemoteException e) {
            LogUtil.i(TAG, "noteNoKill: "+e.getMessage());
        } finally {
            reply.recycle();
            data.recycle();
        }
        return result;

    }
}

package com.vivo.aisdk.awareness;

import android.content.Context;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;

import com.vivo.aisdk.awareness.api.ResponseResult;
import com.vivo.aisdk.service.AbsConnection;
import com.vivo.aisdk.support.LogUtils;

/**
 * Client of the device's awareness service (location, scene ...), reached through a bound
 * service. A request is a JSON string naming the ability; the reply is a code and JSON data.
 * Without a connection the answer is {@link ResponseResult#CODE_NOT_CONNECTED}.
 */
public class AwarenessFrame extends AbsConnection {
    private static final String TAG = "AwarenessFrame";
    private static final String DESCRIPTOR = "com.vivo.aisdk.awareness.IAwarenessService";
    private static final int TRANSACTION_SYNC_REQUEST = IBinder.FIRST_CALL_TRANSACTION;

    private final String servicePackage;
    private final String serviceAction;

    public AwarenessFrame(Context context, String servicePackage, String serviceAction) {
        this(context, servicePackage, serviceAction, Looper.getMainLooper());
    }

    private AwarenessFrame(Context context, String servicePackage, String serviceAction, Looper looper) {
        super(looper);
        this.servicePackage = servicePackage;
        this.serviceAction = serviceAction;
        if (context != null) {
            attach(context);
        }
    }

    @Override
    public String getDefaultPackage() {
        return servicePackage;
    }

    @Override
    public String getDefaultAction() {
        return serviceAction;
    }

    /** Sends a request and waits for the answer (call off the main thread). */
    public ResponseResult syncRequest(String request) {
        IBinder binder = getBinder();
        if (binder == null || !binder.isBinderAlive()) {
            return new ResponseResult(ResponseResult.CODE_NOT_CONNECTED, null);
        }
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeString(request);
            binder.transact(TRANSACTION_SYNC_REQUEST, data, reply, 0);
            reply.readException();
            return new ResponseResult(reply.readInt(), reply.readString());
        } catch (Exception e) {
            LogUtils.e(TAG, "syncRequest failed: " + e);
            return new ResponseResult(ResponseResult.CODE_ERROR, null);
        } finally {
            data.recycle();
            reply.recycle();
        }
    }
}

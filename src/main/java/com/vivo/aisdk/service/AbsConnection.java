package com.vivo.aisdk.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.vivo.aisdk.support.LogUtils;

/**
 * A binding to a remote service, kept up by a {@link ConnectionKeeper} (which retries with
 * back-off). {@link #connect} answers 0 when binding started, -1 when the action or package is
 * missing, -2 when the bind was refused, -7 when no context is set.
 */
public abstract class AbsConnection implements ServiceConnection {
    private static final String TAG = "AbsConnection";

    protected Context context;
    private final ConnectionKeeper keeper;
    private volatile IBinder binder;

    protected AbsConnection(Looper looper) {
        this.keeper = new ConnectionKeeper(looper, this);
    }

    /** Sets the context and starts watching the service (call once the defaults are known). */
    protected void attach(Context context) {
        this.context = context.getApplicationContext();
        PackageManager.getInstance().init(this.context);
        keeper.init(getDefaultPackage(), getDefaultAction(), this.context);
    }

    public abstract String getDefaultPackage();

    public abstract String getDefaultAction();

    public int connect(String action, String pkg) {
        if (context == null) {
            return -7;
        }
        if (TextUtils.isEmpty(action) || TextUtils.isEmpty(pkg)) {
            return -1;
        }
        Intent intent = new Intent(action);
        intent.setPackage(pkg);
        try {
            return context.bindService(intent, this, Context.BIND_AUTO_CREATE) ? 0 : -2;
        } catch (SecurityException e) {
            LogUtils.e(TAG, "bind refused: " + e.getMessage());
            return -2;
        }
    }

    public void disconnect() {
        if (context != null) {
            try {
                context.unbindService(this);
            } catch (IllegalArgumentException e) {
                LogUtils.w(TAG, "not bound: " + e.getMessage());
            }
        }
        binder = null;
        keeper.postDisconnected();
    }

    public void bind() {
        keeper.bindService();
    }

    public void unbind() {
        keeper.unbindService();
    }

    public void destroy() {
        keeper.destroy();
    }

    public boolean isConnected() {
        return keeper.isConnected() && binder != null;
    }

    public IBinder getBinder() {
        return binder;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        binder = service;
        keeper.postConnected();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        binder = null;
        keeper.postDisconnected();
    }
}

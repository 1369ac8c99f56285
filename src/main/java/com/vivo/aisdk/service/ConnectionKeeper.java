/*
 * Keeps one service connection alive for an AbsConnection, running all connect, retry and
 * disconnect work through a Handler on the looper given at construction. init records the package,
 * action and context, checks whether that component exists and registers for package add and
 * remove events. bindService and unbindService set whether binding is wanted and queue a connect
 * or disconnect message. Failed connects schedule retries with growing delays from RETRY_FREQ, and
 * a missing target is replaced by the connection's default package and action. The connection
 * reports back through postConnected and postDisconnected, which update the connected flag and
 * cancel or restart retries.
 */
package com.vivo.aisdk.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.vivo.aisdk.SdkGlobalHolder;
import com.vivo.aisdk.support.LogUtils;
import com.vivo.aisdk.support.PackageUtils;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 管理待连接的服务
 */
public class ConnectionKeeper implements Handler.Callback, PackageManager.IPackageListener {
    private static final int MSG_RETRY_CONNECT = 1;
    private static final int MSG_CONNECT = 2;
    private static final int MSG_DISCONNECT = 3;
    /**
     * Delays in milliseconds before each retry, indexed by mCurrentRetryStep; the tenth entry is
     * five minutes.
     */
    private static final int[] RETRY_FREQ = {200, 500, 1000, 1500, 2000, 5000, 8000,
            10000, 30000, 300000};
    private static final String TAG = "ConnectionKeeper";
    private AbsConnection mConnection;
    private String mAction;
    private String mPackage;
    private Context mContext;
    private Handler mHandler;
    /**
     * Index into RETRY_FREQ for the next retry; guarded by LOCK and reset to 0 once a connection
     * succeeds.
     */
    private volatile int mCurrentRetryStep = 0;
    private AtomicBoolean mConnected = new AtomicBoolean(false);
    private AtomicBoolean isServerExists = new AtomicBoolean(false);
    /**
     * Whether binding is wanted: set by bindService, cleared by unbindService or by a connect
     * result of -7, and checked before every connect or retry.
     */
    private AtomicBoolean shouldBindService = new AtomicBoolean(false);
    private final Object LOCK = new Object();

    ConnectionKeeper(Looper looper, AbsConnection con) {
        mConnection = con;
        mHandler = new Handler(looper, this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_RETRY_CONNECT:
                long waitTime;
                synchronized (LOCK) {
                    // Wraps back to the first delay when postDisconnected asks for a retry after
                    // the schedule was used up, so a later drop starts again at 200 ms.
                    if (mCurrentRetryStep >= RETRY_FREQ.length) {
                        mCurrentRetryStep = 0;
                    }
                    waitTime = RETRY_FREQ[mCurrentRetryStep];
                    LogUtils.d(TAG, "waitTime = " + waitTime);
                    mCurrentRetryStep++;
                    if (shouldConnect()) {
                        // The retry message only picks the delay; the real attempt is a delayed
                        // MSG_CONNECT. Example: the first retry reads step 0, waits 200 ms and
                        // leaves the step at 1.
                        mHandler.sendEmptyMessageDelayed(MSG_CONNECT, waitTime);
                    }
                }
                break;
            case MSG_CONNECT:
                // A missing target is swapped once for the connection's defaults, which are
                // rechecked; if the defaults already were the target, nothing else can be tried,
                // so no retry is scheduled.
                if (!isServeExist()) {
                    LogUtils.i(TAG, "server app not exist : " + mPackage + mAction);
                    // 1. 取得默认的
                    if (TextUtils.equals(mPackage, mConnection.getDefaultPackage())
                            && TextUtils.equals(mAction, mConnection.getDefaultAction())) {
                        return false;
                    }
                    mPackage = mConnection.getDefaultPackage();
                    mAction = mConnection.getDefaultAction();
                    isServerExists.set(PackageUtils.isComponentExists(mContext, mAction, mPackage));
                }
                if (!shouldConnect()) {
                    return false;
                }
                LogUtils.d(TAG, "connect to " + mPackage + ", " + mAction);

                // Avoids a second bind when a connect message was queued twice, for example by
                // bindService and needConnect.
                if (isConnected()) {
                    return false;
                }

                int result = mConnection.connect(mAction, mPackage);
                LogUtils.i(TAG, "try connection, res = " + result);
                if (-1 == result) {
                    // 清空当前保存的，下次用默认的
                    if (TextUtils.isEmpty(mAction) || TextUtils.isEmpty(mPackage)) {
                        mPackage = mConnection.getDefaultPackage();
                        mAction = mConnection.getDefaultAction();
                    }
                } else if (-7 == result) {
                    // -7 ends the wish to bind, so the retry check below schedules nothing.
                    shouldBindService.set(false);
                }
                if (result < 0) {
                    // Retries stop once the step reaches RETRY_FREQ.length: after the failure that
                    // followed the 300000 ms wait, the step is 10 and no further message is sent.
                    if (mCurrentRetryStep < RETRY_FREQ.length && shouldConnect()) {
                        mHandler.sendEmptyMessage(MSG_RETRY_CONNECT);
                    }
                }
                break;
            case MSG_DISCONNECT:
                if (!isServeExist()) {
                    LogUtils.i(TAG, "server app not exist : " + mPackage + mAction);
                    return false;
                }
                // A bindService call made after unbindService queued this message turns the
                // disconnect into a no-op.
                if (shouldConnect()) {
                    return false;
                }
                if (!isConnected()) {
                    return false;
                }
                LogUtils.d(TAG, "try unbind service " + mPackage);
                mConnection.disconnect();
                break;
        }
        return false;
    }

    public void postConnected() {
        mConnected.set(true);
        // Drops any pending retry or connect, and the step reset makes the next drop retry from
        // the first delay.
        mHandler.removeCallbacksAndMessages(null);
        synchronized (LOCK) {
            mCurrentRetryStep = 0;
        }
    }

    public void postDisconnected() {
        mConnected.set(false);

        // A drop while binding is still wanted starts the retry chain; after unbindService nothing
        // is queued.
        if (shouldConnect()) {
            mHandler.sendEmptyMessage(MSG_RETRY_CONNECT);
        }
    }

    /**
     * Returns whether a connect attempt was queued, which happens only while binding is wanted.
     */
    public boolean needConnect() {
        if (shouldConnect()) {
            mHandler.sendEmptyMessage(MSG_CONNECT);
            return true;
        }
        return false;
    }

    void destroy() {
        mHandler.removeCallbacksAndMessages(null);
        PackageManager.getInstance().removePackageListener(this);
    }

    public boolean isConnected() {
        return mConnected.get();
    }

    public boolean isServeExist() {
        return isServerExists.get();
    }

    private synchronized boolean shouldConnect() {
        return shouldBindService.get();
    }

    /**
     * Supplies the context, package and action that MSG_CONNECT uses and the package the listener
     * callbacks match; a null context throws NullPointerException.
     */
    void init(String pkg, String action, Context context) {
        Objects.requireNonNull(context, "can not init with null context");
        mContext = context;
        mAction = action;
        mPackage = pkg;
        if (!PackageUtils.isComponentExists(context, action, pkg)) {
            isServerExists.set(false);
        } else {
            isServerExists.set(true);
        }
        PackageManager.getInstance().addPackageListener(this);
    }

    /**
     * Synchronized on this instance, as are unbindService and shouldConnect, so one call's flag
     * change and queued message are not interleaved with the other's.
     */
    synchronized void bindService() {
        LogUtils.d(TAG, "bindService");
        shouldBindService.set(true);
        if (isConnected()) {
            LogUtils.d(TAG, "is connected, return");
            return;
        }
        mHandler.sendEmptyMessage(MSG_CONNECT);
    }

    synchronized void unbindService() {
        LogUtils.d(TAG, "unbindService");
        shouldBindService.set(false);
        if (!isConnected()) {
            LogUtils.d(TAG, "is not connected, return");
            return;
        }

        // Clears queued connects and retries so none can rebind after the disconnect.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.sendEmptyMessage(MSG_DISCONNECT);
    }

    @Override
    public void onPackageAdded(String pkg) {
        // Only the current target is tracked, which after a fallback is the default package.
        if (TextUtils.equals(mPackage, pkg)) {
            isServerExists.set(true);
            SdkGlobalHolder.getInstance().checkServiceVersion();
            LogUtils.d(TAG, mPackage + " add");
        }
    }

    @Override
    public void onPackageRemoved(String pkg) {
        if (TextUtils.equals(mPackage, pkg)) {
            // The next MSG_CONNECT will then switch to the defaults, or give up if they already
            // are the target.
            isServerExists.set(false);
            LogUtils.d(TAG, mPackage + " remove");
        }
    }
}

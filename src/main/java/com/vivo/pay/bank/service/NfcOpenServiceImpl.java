/*
 * Routed NFC helper that reads the adapter state through the system INfcAdapter binder and can
 * turn NFC on, reporting to an OpenNfcCallback. autoOpenNfc enables the adapter, then waits for an
 * adapter-state broadcast registered on the caller's activity. STATE_ON reports success; a 4000 ms
 * timeout on the main handler reports -2. The activity, receiver, callback, timeout task and
 * nfcEnabling flag persist across calls, and NfcOpenLifecycleObserver resets them when the
 * activity is destroyed. init must run first to bind the adapter and create the handler and
 * observer.
 */
package com.vivo.pay.bank.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.INfcAdapter;
import android.nfc.NfcAdapter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.provider.Settings;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.vivo.pay.base.common.util.LogUtil;
import com.vivo.pay.base.common.util.NfcUtil;
import com.vivo.pay.base.core.AppConfigManager;
import com.vivo.wallet.resources.route.NfcOpenService;

/**
 * NFC服务实现
 */
@com.alibaba.android.arouter.facade.annotation.Route(path = "/nfc_bankcard/nfc_open_service")
public class NfcOpenServiceImpl implements NfcOpenService {
    /**
     * 超时移除回调
     */
    private static final long TIMEOUT = 4000L;
    private final static String NFC_SERVICE = "nfc";

    private INfcAdapter nfcAdapter;
    private Handler mainHandler;

    /**
     * True only from receiver registration until STATE_ON, the timeout, or destroy. The observer
     * reads it to decide whether the receiver is still registered.
     */
    private volatile boolean nfcEnabling = false;
    /**
     * Built once and reused until ON_DESTROY sets it to null. Creating it is also what attaches
     * the lifecycle observer.
     */
    private BroadcastReceiver stateReceiver = null;
    private FragmentActivity activity = null;

    private NfcOpenService.OpenNfcCallback callback = null;
    /**
     * Reused across calls while it is non-null. Posted on mainHandler and removed when STATE_ON
     * arrives.
     */
    private volatile Runnable timeoutTask = null;
    private NfcOpenLifecycleObserver lifecycleObserver;

    @Override
    public void init(Context context) {
        bindNfcService();
        mainHandler = new Handler(Looper.getMainLooper());
        lifecycleObserver = new NfcOpenLifecycleObserver(this);
    }

    /**
     * If the lookup returns no binder, nfcAdapter keeps its previous value, which is null if it
     * was never bound.
     */
    private void bindNfcService() {
        IBinder binder = ServiceManager.getService(NFC_SERVICE);
        if (binder == null) {
            LogUtil.e("NfcCheckServiceImpl", "binder nfc is null");
            return;
        }
        nfcAdapter = INfcAdapter.Stub.asInterface(binder);
        if (nfcAdapter == null) {
            LogUtil.e("NfcCheckServiceImpl", "nfc adapter is null");
        }
    }

    /**
     * Gives false when there is no adapter or on a remote failure. A RemoteException also rebinds
     * the service for later calls.
     */
    @Override
    public boolean isNfcOpen() {
        try {
            return nfcAdapter != null && nfcAdapter.getState() == NfcAdapter.STATE_ON;
        } catch (RemoteException e) {
            LogUtil.i("NfcCheckServiceImpl", "isNfcOpen " + e.getMessage());
            bindNfcService();
            return false;
        }
    }

    /**
     * Failure codes: -3 for no adapter or an exception while enabling, -1 when enableNfc returns
     * false, -2 on timeout. STATE_ON or STATE_TURNING_ON reports success at once, with no waiting.
     */
    @Override
    public void autoOpenNfc(FragmentActivity activity, final NfcOpenService.OpenNfcCallback listener) {
        LogUtil.i("NfcCheckServiceImpl", "autoOpenNfc " + nfcAdapter);
        if (nfcAdapter == null) {
            if (listener != null) {
                listener.onFailed(-3);
            }
            return;
        }
        try {
            int state = nfcAdapter.getState();
            LogUtil.i("NfcCheckServiceImpl", "autoOpenNfc state " + state);
            if (state == NfcAdapter.STATE_ON || state == NfcAdapter.STATE_TURNING_ON) {
                if (listener != null) {
                    listener.onSuccess();
                }
                return;
            }
        } catch (RemoteException e) {
            LogUtil.i("NfcCheckServiceImpl", "getState " + e.getMessage());
        }
        try {
            boolean enable = NfcUtil.enableNfc(nfcAdapter);
            LogUtil.i("NfcCheckServiceImpl", "autoOpenNfc enable " + enable);
            if (!enable) {
                if (listener != null) {
                    listener.onFailed(-1);
                }
                return;
            }
            // Each call overwrites activity and callback, so a pending broadcast or timeout
            // reports to the latest listener.
            this.activity = activity;
            final IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED);
            callback = listener;
            // After ON_DESTROY clears stateReceiver, the next call builds a new receiver and adds
            // the observer to the new activity's lifecycle.
            if (stateReceiver == null) {
                stateReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        if (!NfcAdapter.ACTION_ADAPTER_STATE_CHANGED.equals(intent.getAction())) {
                            return;
                        }
                        final int action = intent.getIntExtra(NfcAdapter.EXTRA_ADAPTER_STATE, NfcAdapter.STATE_OFF);
                        LogUtil.i("NfcCheckServiceImpl", "action " + action);
                        // Intermediate states such as STATE_TURNING_ON are ignored. Only STATE_ON
                        // ends the wait, unregisters this receiver and cancels the timeout.
                        if (action == NfcAdapter.STATE_ON) {
                            nfcEnabling = false;
                            if (NfcOpenServiceImpl.this.activity != null) {
                                NfcOpenServiceImpl.this.activity.unregisterReceiver(this);
                            }
                            if (timeoutTask != null) {
                                mainHandler.removeCallbacks(timeoutTask);
                                timeoutTask = null;
                            }
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        }
                    }
                };
                activity.getLifecycle().addObserver(lifecycleObserver);
            }
            // A timeout task left from an earlier call is reused rather than rebuilt.
            if (timeoutTask == null) {
                timeoutTask = new Runnable() {
                    @Override
                    public void run() {
                        // Clearing the flag first tells the observer that the receiver has already
                        // been unregistered.
                        nfcEnabling = false;
                        if (NfcOpenServiceImpl.this.activity != null && stateReceiver != null) {
                            NfcOpenServiceImpl.this.activity.unregisterReceiver(stateReceiver);
                        }
                        mainHandler.removeCallbacks(this);

                        if (callback != null) {
                            callback.onFailed(-2);
                        }


                    }
                };
            }
            // Drops everything pending on mainHandler, including an earlier timeout. A repeated
            // call therefore restarts the 4000 ms timer instead of adding a second one.
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler.postDelayed(timeoutTask, TIMEOUT);
            // nfcEnabling is set only after registration succeeds, so an exception here leaves it
            // false.
            activity.registerReceiver(stateReceiver, intentFilter);
            nfcEnabling = true;
        } catch (Exception e) {
            LogUtil.i("NfcCheckServiceImpl", "isEnabled " + e.getMessage());
            if (listener != null) {
                listener.onFailed(-3);
            }
            bindNfcService();
        }
    }

    /**
     * A null activity is ignored.
     */
    @Override
    public void openNfcSettings(FragmentActivity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_NFC_SETTINGS);
        activity.startActivity(intent);
    }

    @Override
    public boolean isNfcAvailable() {
        return AppConfigManager.getInstance().isNfcAvailable();
    }

    /**
     * Static nested class with an explicit reference to the service, because it must reach and
     * reset the service's private fields on ON_DESTROY.
     */
    private static class NfcOpenLifecycleObserver implements LifecycleObserver {

        private final NfcOpenServiceImpl impl;

        public NfcOpenLifecycleObserver(NfcOpenServiceImpl nfcOpenService) {
            impl = nfcOpenService;
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        public void onDestroy() {
            LogUtil.d("NfcCheckServiceImpl", "NfcOpenLifecycleObserver onDestroy");
            FragmentActivity a = impl.activity;
            if (a != null) {
                a.getLifecycle().removeObserver(this);
                // The receiver is unregistered only while a wait is pending. STATE_ON and the
                // timeout have already unregistered it and cleared nfcEnabling.
                if (impl.nfcEnabling && impl.stateReceiver != null) {
                    LogUtil.d("NfcCheckServiceImpl", "NfcOpenLifecycleObserver unregisterReceiver");
                    a.unregisterReceiver(impl.stateReceiver);
                }
            }
            // Resets all shared state and drops the pending timeout, so no callback fires after
            // destroy and the next autoOpenNfc starts fresh.
            impl.stateReceiver = null;
            impl.callback = null;
            impl.mainHandler.removeCallbacksAndMessages(null);
            impl.activity = null;
            impl.nfcEnabling = false;
            impl.timeoutTask = null;
        }
    }
}

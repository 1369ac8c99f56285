package com.vivo.pay.bank.network;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedCallback;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.vivo.wallet.base.report.DataReporter;

import java.util.Map;

/**
 * Companion of a bind-flow page: reports the page exposure, hands the back key to a listener and
 * tells listeners when NFC is switched on or off. Everything is released with the page.
 */
public class PageTracker implements LifecycleObserver {

    /** Back key of the page; the default reports the back click. */
    public static class OnBackListener {
        public void onBack() {
            BankTrackUtil.report("bank_page_back", DataReporter.TYPE_CLICK);
        }
    }

    /** NFC adapter switched on (true) or off (false). */
    public static class NfcStateListener {
        public void onStateChanged(boolean enable) {
        }
    }

    private final Activity activity;
    private OnBackPressedCallback backCallback;
    private BroadcastReceiver nfcReceiver;

    public PageTracker(Activity activity) {
        this.activity = activity;
        if (activity instanceof ComponentActivity) {
            ((ComponentActivity) activity).getLifecycle().addObserver(this);
        }
    }

    /** Reports the page as shown; a null name uses the page class name. */
    public void track(String pageName, Map<String, String> params) {
        String name = pageName != null ? pageName : activity.getClass().getSimpleName();
        BankTrackUtil.report("bank_page_show", DataReporter.TYPE_EXPOSURE, "page", name,
                "params", params == null ? "" : params.toString());
    }

    public void trackPage(String pageName, Map<String, String> params) {
        track(pageName, params);
    }

    /** The back key of the page goes to the listener instead of closing the page. */
    public void setBackListener(final OnBackListener listener) {
        if (!(activity instanceof ComponentActivity) || listener == null) {
            return;
        }
        if (backCallback != null) {
            backCallback.remove();
        }
        backCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                listener.onBack();
            }
        };
        ((ComponentActivity) activity).getOnBackPressedDispatcher().addCallback(backCallback);
    }

    /**
     * Tells the listener the current NFC state at once and every later change. The tag names the
     * caller in the log only.
     */
    public void addNfcListener(String tag, final NfcStateListener listener) {
        if (listener == null) {
            return;
        }
        removeNfcReceiver();
        nfcReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int state = intent.getIntExtra(NfcAdapter.EXTRA_ADAPTER_STATE, NfcAdapter.STATE_OFF);
                if (state == NfcAdapter.STATE_ON) {
                    listener.onStateChanged(true);
                } else if (state == NfcAdapter.STATE_OFF) {
                    listener.onStateChanged(false);
                }
            }
        };
        activity.registerReceiver(nfcReceiver, new IntentFilter(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED));
        listener.onStateChanged(NfcUtils.isNfcEnabled(activity));
    }

    private void removeNfcReceiver() {
        if (nfcReceiver != null) {
            try {
                activity.unregisterReceiver(nfcReceiver);
            } catch (IllegalArgumentException ignored) {
                // Already unregistered.
            }
            nfcReceiver = null;
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void release() {
        removeNfcReceiver();
        if (backCallback != null) {
            backCallback.remove();
            backCallback = null;
        }
    }
}

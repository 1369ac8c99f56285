package com.vivo.pay.bank.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.provider.Settings;

import com.vivo.pay.base.VivoNfcPayApplication;

/**
 * Gets NFC switched on for the boot page. The app cannot switch NFC itself: it sends the user to
 * the NFC settings and watches the adapter state. Results go to the {@link StateListener}:
 * {@code onNfcSettingsResult(1)} NFC is on, {@code (-1)} the device has no NFC;
 * {@code onDialogShow(10)} NFC is off (offer to switch it on), {@code (20)} it is still off after
 * the settings page (offer to open it again).
 */
public class NfcStateController {

    /** How long to wait for NFC to come on after the settings page was opened. */
    private static final long WAIT_MS = 15000L;

    public interface StateListener {
        void onNfcSettingsResult(int state);

        void onDialogShow(int flag);
    }

    private final StateListener listener;
    private final Context context;
    private BroadcastReceiver receiver;
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            if (receiver != null && !isEnabled()) {
                stopWatching();
                listener.onDialogShow(20);
            }
        }
    };

    public NfcStateController(StateListener listener) {
        this.listener = listener;
        this.context = VivoNfcPayApplication.getInstance().getApplicationContext();
    }

    private NfcAdapter adapter() {
        return NfcAdapter.getDefaultAdapter(context);
    }

    private boolean isEnabled() {
        NfcAdapter adapter = adapter();
        return adapter != null && adapter.isEnabled();
    }

    /** Checks NFC: on reports 1, missing reports -1, off asks for the switch-on dialog (10). */
    public void openNfcSettings() {
        if (adapter() == null) {
            listener.onNfcSettingsResult(-1);
        } else if (isEnabled()) {
            listener.onNfcSettingsResult(1);
        } else {
            listener.onDialogShow(10);
        }
    }

    /** Opens the NFC settings and reports 1 as soon as NFC is on. */
    public void enableNfc() {
        if (isEnabled()) {
            listener.onNfcSettingsResult(1);
            return;
        }
        startWatching();
        Intent intent = new Intent(Settings.ACTION_NFC_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            Intent fallback = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
            fallback.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(fallback);
        }
        MainHandler.getHandler().postDelayed(timeout, WAIT_MS);
    }

    private void startWatching() {
        if (receiver != null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                int state = intent.getIntExtra(NfcAdapter.EXTRA_ADAPTER_STATE, NfcAdapter.STATE_OFF);
                if (state == NfcAdapter.STATE_ON) {
                    stopWatching();
                    listener.onNfcSettingsResult(1);
                }
            }
        };
        context.registerReceiver(receiver, new IntentFilter(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED));
    }

    private void stopWatching() {
        MainHandler.getHandler().removeCallbacks(timeout);
        if (receiver != null) {
            try {
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException ignored) {
                // Already unregistered.
            }
            receiver = null;
        }
    }

    /** Stops watching the NFC state. */
    public void release() {
        stopWatching();
    }
}

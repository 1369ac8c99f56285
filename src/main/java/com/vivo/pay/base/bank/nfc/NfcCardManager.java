package com.vivo.pay.base.bank.nfc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;

import com.vivo.pay.base.core.CardManager;

/**
 * Watches the NFC switch once a bank card was issued to this device: when NFC is switched on or
 * off, the card manager's listeners are told the cards changed (their usable state did).
 */
public class NfcCardManager {
    private static volatile NfcCardManager instance;
    private boolean registered;
    private int lastState = -1;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int state = intent.getIntExtra(NfcAdapter.EXTRA_ADAPTER_STATE, NfcAdapter.STATE_OFF);
            if (state == NfcAdapter.STATE_ON || state == NfcAdapter.STATE_OFF) {
                lastState = state;
                CardManager.getInstance().notifyCardsChanged();
            }
        }
    };

    public static NfcCardManager getInstance() {
        if (instance == null) {
            synchronized (NfcCardManager.class) {
                if (instance == null) {
                    instance = new NfcCardManager();
                }
            }
        }
        return instance;
    }

    public synchronized void register(Context context) {
        if (registered || context == null) {
            return;
        }
        context.getApplicationContext().registerReceiver(receiver, new IntentFilter(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED));
        registered = true;
        CardManager.getInstance().notifyCardsChanged();
    }

    public synchronized void unregister(Context context) {
        if (!registered || context == null) {
            return;
        }
        context.getApplicationContext().unregisterReceiver(receiver);
        registered = false;
    }

    /** The last NFC state seen (NfcAdapter.STATE_ON / STATE_OFF), -1 before any change. */
    public int getLastState() {
        return lastState;
    }
}

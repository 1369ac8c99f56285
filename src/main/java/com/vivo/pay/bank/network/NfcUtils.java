package com.vivo.pay.bank.network;

import android.content.Context;
import android.nfc.NfcAdapter;

/** NFC state of the device. */
public final class NfcUtils {

    private NfcUtils() {
    }

    /** True when the device has NFC and it is switched on. */
    public static boolean isNfcEnabled(Context context) {
        NfcAdapter adapter = context == null ? null : NfcAdapter.getDefaultAdapter(context);
        return adapter != null && adapter.isEnabled();
    }
}

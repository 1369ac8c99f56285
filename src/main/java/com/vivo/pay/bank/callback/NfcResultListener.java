package com.vivo.pay.bank.callback;

/** NFC is on (or was switched on) and the flow may continue. */
public interface NfcResultListener {

    void onNfcReady();
}

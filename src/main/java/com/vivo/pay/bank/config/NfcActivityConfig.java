package com.vivo.pay.bank.config;

import com.vivo.pay.bank.activity.NFCTagMiddleActivity;

/** Activities of the NFC tag (sticker) flow. */
public final class NfcActivityConfig {

    /** The page that reads a tapped NFC sticker once the user protocol is accepted. */
    public static Class<?> nfcHandleActivity = NFCTagMiddleActivity.class;

    private NfcActivityConfig() {
    }
}

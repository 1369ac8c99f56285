/*
 * Reports whether the device can pay by checking, in order, for an NFC adapter, for NFC being on,
 * and for any of three hardware features. The first failing check decides the code, so a device
 * with NFC off returns NFC_OFF without its features being checked.
 */
package com.vivo.pay.opensdk.remote;

import android.content.Context;
import android.nfc.NfcAdapter;
import android.content.pm.PackageManager;

/**
 * Whether this device can pay for an SDK caller: 0 yes; 1 no NFC; 2 NFC off; 3 no secure element.
 */
public final class PaySupportChecker {
    public static final int SUPPORTED = 0;
    public static final int NO_NFC = 1;
    public static final int NFC_OFF = 2;
    public static final int NO_SECURE_ELEMENT = 3;

    private PaySupportChecker() {
    }

    public static int checkPaySupport(Context context) {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(context);
        if (adapter == null) {
            return NO_NFC;
        }
        if (!adapter.isEnabled()) {
            return NFC_OFF;
        }
        PackageManager pm = context.getPackageManager();
        // Host card emulation alone is enough for the device to count as supported.
        if (!pm.hasSystemFeature(PackageManager.FEATURE_SE_OMAPI_ESE)
                && !pm.hasSystemFeature(PackageManager.FEATURE_SE_OMAPI_UICC)
                && !pm.hasSystemFeature(PackageManager.FEATURE_NFC_HOST_CARD_EMULATION)) {
            return NO_SECURE_ELEMENT;
        }
        return SUPPORTED;
    }
}

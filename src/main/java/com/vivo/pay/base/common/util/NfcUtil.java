package com.vivo.pay.base.common.util;

import java.lang.reflect.Method;

/**
 * Turns NFC on through the system NFC service binder (android.nfc.INfcAdapter), whose enable call
 * takes the caller's package from Android 15 and nothing before.
 */
public final class NfcUtil {
    private static final String TAG = "NfcUtil";

    private NfcUtil() {
    }

    public static boolean enableNfc(Object nfcAdapter) {
        if (nfcAdapter == null) {
            return false;
        }
        try {
            try {
                Method m = nfcAdapter.getClass().getMethod("enable", String.class);
                android.content.Context c = Contexts.app();
                return (Boolean) m.invoke(nfcAdapter, c == null ? null : c.getPackageName());
            } catch (NoSuchMethodException e) {
                Method m = nfcAdapter.getClass().getMethod("enable");
                return (Boolean) m.invoke(nfcAdapter);
            }
        } catch (Throwable e) {
            LogUtil.e(TAG, "enableNfc failed: " + e);
            return false;
        }
    }
}

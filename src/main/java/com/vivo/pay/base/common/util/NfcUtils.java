package com.vivo.pay.base.common.util;

import com.vivo.pay.base.VivoNfcPayApplication;

/**
 * NFC capabilities of the device.
 */
public final class NfcUtils {
    private NfcUtils() {
    }

    /** NFC with an embedded secure element. */
    public static boolean isSupportNfcEse() {
        VivoNfcPayApplication app = VivoNfcPayApplication.getInstance();
        return app != null && app.isNfcSupported() && app.isEseSupported();
    }
}

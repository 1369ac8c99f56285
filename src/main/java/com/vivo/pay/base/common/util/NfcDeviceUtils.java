package com.vivo.pay.base.common.util;

import com.vivo.pay.base.VivoNfcPayApplication;

/**
 * Whether this device can pay by swiping cards over NFC (NFC and a secure element).
 */
public final class NfcDeviceUtils {
    private NfcDeviceUtils() {
    }

    public static boolean isSwipeSupport() {
        VivoNfcPayApplication app = VivoNfcPayApplication.getInstance();
        return app != null && app.supportsVivoPay();
    }
}

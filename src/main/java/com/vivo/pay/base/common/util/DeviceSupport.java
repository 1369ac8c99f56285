package com.vivo.pay.base.common.util;

import com.vivo.pay.base.VivoNfcPayApplication;

/**
 * Whether this device can hold pay cards (NFC and a secure element).
 */
public final class DeviceSupport {
    private DeviceSupport() {
    }

    public static boolean isSupported() {
        VivoNfcPayApplication app = VivoNfcPayApplication.getInstance();
        return app != null && app.supportsVivoPay();
    }
}

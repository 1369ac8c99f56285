package com.vivo.pay.base.common.util;

import com.vivo.pay.base.VivoNfcPayApplication;

/**
 * Sign-in state of the user's account on this device.
 */
public final class AccountUtils {
    private AccountUtils() {
    }

    public static boolean isLogin() {
        VivoNfcPayApplication app = VivoNfcPayApplication.getInstance();
        return app != null && app.isLoggedIn();
    }
}

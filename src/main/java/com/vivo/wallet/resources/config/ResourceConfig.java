package com.vivo.wallet.resources.config;

import com.vivo.wallet.base.utils.SpUtils;

/** Server-delivered switches of the shared resources module. */
public class ResourceConfig {
    public static final String KEY_QR_NO_ENCRYPTED = "com.vivo.wallet.spkey.QR_NO_ENCRYPTED";

    /** The payment code is sent without the extra token encryption (a server switch, off by default). */
    public static boolean isQrNoEncrypted() {
        return SpUtils.getBoolean(KEY_QR_NO_ENCRYPTED, false, false);
    }
}

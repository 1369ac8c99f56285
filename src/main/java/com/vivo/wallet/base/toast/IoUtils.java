/*
 * Closes a Closeable, skipping null and logging any failure as a warning instead of rethrowing it.
 */
package com.vivo.wallet.base.toast;

import java.io.Closeable;

public class IoUtils {
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception e) {
            WalletLogger.w("IoUtils", "close failed: " + e);
        }
    }
}

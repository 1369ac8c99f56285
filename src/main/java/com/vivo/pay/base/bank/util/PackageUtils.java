/*
 * Forwards to ApkFiles.isInstalled, which answers false for a null context or a null or empty
 * package name.
 */
package com.vivo.pay.base.bank.util;

import android.content.Context;

/** Package queries; see {@link ApkFiles}. */
public final class PackageUtils {
    private PackageUtils() {
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        return ApkFiles.isInstalled(context, packageName);
    }
}

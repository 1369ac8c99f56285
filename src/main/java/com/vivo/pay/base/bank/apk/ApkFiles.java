/*
 * Forwards each call to the matching helper in com.vivo.pay.base.bank.util.ApkFiles under its
 * apk-package name, adding no checks of its own.
 */
package com.vivo.pay.base.bank.apk;

import android.content.Context;
import android.content.Intent;

import java.io.File;

/** The apk helpers under their apk-package name; see {@link com.vivo.pay.base.bank.util.ApkFiles}. */
public final class ApkFiles {
    private ApkFiles() {
    }

    /**
     * Answers whether packageName is installed, as the util helper decides.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        return com.vivo.pay.base.bank.util.ApkFiles.isInstalled(context, packageName);
    }

    public static String getMd5(File file) {
        return com.vivo.pay.base.bank.util.ApkFiles.getFileMd5(file);
    }

    public static Intent getInstallIntent(Context context, File file) {
        return com.vivo.pay.base.bank.util.ApkFiles.createInstallIntent(null, file);
    }
}

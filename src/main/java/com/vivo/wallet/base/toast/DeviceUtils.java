package com.vivo.wallet.base.toast;

import android.content.pm.PackageManager;
import android.os.Build;

import com.vivo.pay.base.VivoNfcPayApplication;

public class DeviceUtils {
    public static final String PAY_APK_PACKAGE = "com.vivo.pay";

    /** The payment app is not installed, so it must be installed before paying. */
    public static boolean needInstallPayApk() {
        try {
            VivoNfcPayApplication.getInstance().getPackageManager().getPackageInfo(PAY_APK_PACKAGE, 0);
            return false;
        } catch (PackageManager.NameNotFoundException e) {
            return true;
        }
    }

    /** The expandable action layout needs Android 8 or later. */
    public static boolean supportsActionLayout() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}

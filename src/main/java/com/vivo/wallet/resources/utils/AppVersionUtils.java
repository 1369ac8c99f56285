package com.vivo.wallet.resources.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.vivo.pay.base.VivoNfcPayApplication;

/** Versions of the apps the home page adapts to (WeChat, its open SDK level, the quick-app platform). */
public class AppVersionUtils {
    public static final String WECHAT_PACKAGE = "com.tencent.mm";
    public static final String QUICK_APP_PACKAGE = "com.vivo.hybrid";
    /** The WeChat open SDK level this app is built against. */
    public static final int OPEN_SDK_VERSION = 0x27000D00;

    private static PackageInfo info(String packageName) {
        try {
            return VivoNfcPayApplication.getInstance().getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** WeChat's version code, 0 when it is not installed. */
    public static int getWechatVersion() {
        PackageInfo info = info(WECHAT_PACKAGE);
        return info == null ? 0 : info.versionCode;
    }

    public static int getOpenSdkVersion() {
        return OPEN_SDK_VERSION;
    }

    /** The quick-app platform's version code as text, "" when it is not installed. */
    public static String getQuickAppPVersion() {
        PackageInfo info = info(QUICK_APP_PACKAGE);
        return info == null ? "" : String.valueOf(info.versionCode);
    }
}

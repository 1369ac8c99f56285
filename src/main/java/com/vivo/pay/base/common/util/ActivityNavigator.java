package com.vivo.pay.base.common.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.alibaba.android.arouter.launcher.ARouter;

import java.lang.reflect.Method;

/**
 * Opens pages outside the current flow: the app's system settings page, pay pages by number, and
 * reads system properties.
 */
public final class ActivityNavigator {
    private static final String TAG = "ActivityNavigator";
    /** Page number of the bank card list. */
    public static final int PAGE_BANK_CARD_LIST = 5;

    private ActivityNavigator() {
    }

    /**
     * Opens this app's page in the system settings (permissions etc.).
     */
    public static void openAppSettings(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtil.e(TAG, "openAppSettings: " + e.getMessage());
        }
    }

    /**
     * Opens a pay page by number; {@link #PAGE_BANK_CARD_LIST} is the bank card list.
     */
    public static void navigate(Context context, int page) {
        LogUtil.i(TAG, "navigate " + page);
        if (context == null) {
            return;
        }
        if (page == PAGE_BANK_CARD_LIST) {
            ARouter.getInstance().build("/nfc_bankcard/cardlist_activity")
                    .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    .navigation(context);
        } else {
            LogUtil.e(TAG, "unknown page " + page);
        }
    }

    /**
     * Value of an Android system property, or def where it is unset or unreadable.
     */
    public static String getSystemProperty(String key, String def) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            Object value = get.invoke(null, key, def);
            return value == null ? def : value.toString();
        } catch (Throwable e) {
            return def;
        }
    }
}

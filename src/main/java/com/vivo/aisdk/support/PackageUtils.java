package com.vivo.aisdk.support;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import java.util.List;

/** Package queries. */
public final class PackageUtils {
    private PackageUtils() {
    }

    /** True when {@code pkg} has a service answering {@code action}. */
    public static boolean isComponentExists(Context context, String action, String pkg) {
        if (context == null || TextUtils.isEmpty(action) || TextUtils.isEmpty(pkg)) {
            return false;
        }
        Intent intent = new Intent(action);
        intent.setPackage(pkg);
        List<ResolveInfo> list = context.getPackageManager().queryIntentServices(intent, 0);
        return list != null && !list.isEmpty();
    }

    /** The version code of an installed package, or -1. */
    public static long getVersionCode(Context context, String pkg) {
        try {
            return context.getPackageManager().getPackageInfo(pkg, 0).getLongVersionCode();
        } catch (Exception e) {
            return -1;
        }
    }
}

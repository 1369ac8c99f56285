package com.vivo.aisdk;

import android.content.Context;

import com.vivo.aisdk.support.LogUtils;
import com.vivo.aisdk.support.PackageUtils;

/** SDK-wide state: the app context and the remote service package whose version is tracked. */
public final class SdkGlobalHolder {
    private static final String TAG = "SdkGlobalHolder";
    private static final SdkGlobalHolder INSTANCE = new SdkGlobalHolder();

    private Context context;
    private String servicePackage;
    private volatile long serviceVersion = -1;

    private SdkGlobalHolder() {
    }

    public static SdkGlobalHolder getInstance() {
        return INSTANCE;
    }

    void init(Context context, String servicePackage) {
        this.context = context.getApplicationContext();
        this.servicePackage = servicePackage;
        checkServiceVersion();
    }

    public Context getContext() {
        return context;
    }

    /** Re-reads the installed version of the remote service (after it was installed or updated). */
    public void checkServiceVersion() {
        if (context == null || servicePackage == null) {
            return;
        }
        serviceVersion = PackageUtils.getVersionCode(context, servicePackage);
        LogUtils.i(TAG, "service " + servicePackage + " version " + serviceVersion);
    }

    /** The remote service's version code, -1 when it is not installed. */
    public long getServiceVersion() {
        return serviceVersion;
    }
}

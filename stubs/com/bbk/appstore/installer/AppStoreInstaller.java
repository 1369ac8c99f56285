// Stand-in for the app store's silent-install SDK (com.bbk.appstore.installer.AppStoreInstaller): hands
// an APK to the app store's install service. That service is not present here, so the installer is
// never connected and every install request is answered, on the main thread, with
// RESPONSE_NOT_CONNECTED and an empty result list; callers then use the system install screen.
package com.bbk.appstore.installer;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.bbk.appstore.installer.callback.InstallResponseCallback;

public class AppStoreInstaller {
    /** The app store's install service could not be reached. */
    public static final int RESPONSE_NOT_CONNECTED = -1;

    private static final AppStoreInstaller INSTANCE = new AppStoreInstaller();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static AppStoreInstaller getInstance() {
        return INSTANCE;
    }

    public boolean isServiceConnected() {
        return false;
    }

    public void install(String apkPath, boolean silent, Bundle extras, final InstallResponseCallback callback) {
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onDataResponse(RESPONSE_NOT_CONNECTED, "[]");
            }
        });
    }
}

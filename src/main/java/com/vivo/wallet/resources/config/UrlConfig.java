package com.vivo.wallet.resources.config;

import android.content.pm.ApplicationInfo;

import com.vivo.pay.base.VivoNfcPayApplication;
import com.vivo.pay.base.bank.http.WalletServer;

/** Where the wallet's server and H5 pages are: the base URL the "wallet.server.url" setting gives. */
public class UrlConfig {
    /** The base URL without the trailing "/", e.g. "http://127.0.0.1:8080". */
    public static String getBaseUrl() {
        String base = WalletServer.baseUrl();
        return base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
    }

    /** The app is a debuggable build (push and logs run in debug mode). */
    public static boolean isDebugMode() {
        VivoNfcPayApplication app = VivoNfcPayApplication.getInstance();
        return app != null && (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}

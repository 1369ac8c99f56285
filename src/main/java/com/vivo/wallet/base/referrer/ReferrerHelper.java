package com.vivo.wallet.base.referrer;

/** The package that last opened one of the wallet's screens (recorded by BaseActivity). */
public class ReferrerHelper {
    private static volatile String sLastReferrer = "";

    public static void setLastReferrer(String packageName) {
        if (packageName != null && !packageName.isEmpty()) {
            sLastReferrer = packageName;
        }
    }

    public static String getLastReferrer() {
        return sLastReferrer;
    }
}

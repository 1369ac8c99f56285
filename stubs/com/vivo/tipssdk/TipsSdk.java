// Stand-in for the maker's "usage tips" SDK (com.vivo.tipssdk.TipsSdk), which hands a smart
// notification request to the system Tips app. The Tips app is not on this host: the request is
// logged and dropped.
package com.vivo.tipssdk;

import android.util.Log;

public class TipsSdk {

    private static final TipsSdk INSTANCE = new TipsSdk();

    private TipsSdk() {
    }

    public static TipsSdk getInstance() {
        return INSTANCE;
    }

    /** Asks the Tips app to show a notification leading to jumpUrl in appPkg; no Tips app here. */
    public void smartNotiExcute(String jumpUrl, String appPkg, int quotaMonth) {
        Log.i("TipsSdk", "no Tips app on this device, notification dropped: " + appPkg + " " + jumpUrl
                + " quotaMonth=" + quotaMonth);
    }
}

// Stand-in for the UnionPay payment SDK (com.unionpay.UPPayAssistEx): starting a payment needs
// the UnionPay app/plugin, which this host does not have, so every start reports the plugin as
// not found and no payment happens.
package com.unionpay;

import android.app.Activity;

public class UPPayAssistEx {
    public static final int PLUGIN_VALID = 0;
    public static final int PLUGIN_NOT_FOUND = -1;

    public static int startPay(Activity activity, String spId, String sysProvider, String orderInfo, String mode) {
        return PLUGIN_NOT_FOUND;
    }
}

package com.vivo.wallet.pay.util;

import android.app.Activity;
import android.text.TextUtils;

import com.unionpay.UPPayAssistEx;
import com.vivo.wallet.base.utils.LogUtils;
import com.vivo.wallet.base.utils.ToastUtils;
import com.vivo.wallet.pay.R;

/**
 * Starts a UnionPay payment of a transaction number. The result comes back to the activity's
 * onActivityResult (request code 10, extra "pay_result"). Without the UnionPay plugin the user is
 * told and sent to the app store.
 */
public class UnionSdkPayUtil {
    /** Production mode of the UnionPay SDK. */
    private static final String MODE = "00";

    public static void startPay(Activity activity, String transactionNo) {
        if (activity == null || TextUtils.isEmpty(transactionNo)) {
            LogUtils.w("UnionSdkPayUtil", "startPay without activity or transaction number");
            return;
        }
        int ret = UPPayAssistEx.startPay(activity, null, null, transactionNo, MODE);
        if (ret == UPPayAssistEx.PLUGIN_NOT_FOUND) {
            ToastUtils.show(R.string.pay_unionpay_missing);
            PayUtil.jumpToAppStore(activity, "com.unionpay");
        }
    }
}

/*
 * Opens the loading-verify page whenever a non-null SpanInfo with one-time-password data arrives,
 * passing it as a parcelable extra with no transition animation and request code 10000. Null
 * values are ignored.
 */
package com.vivo.pay.bank.observer;

import android.app.Activity;

import androidx.lifecycle.Observer;

import com.alibaba.android.arouter.launcher.ARouter;
import com.vivo.pay.base.bank.http.entities.SpanInfo;
import com.vivo.pay.base.common.util.LogUtil;

public class OtpDataObserver implements Observer<SpanInfo> {

    private Activity activity;

    public OtpDataObserver(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(SpanInfo spanInfo) {
        showOtpVerify(spanInfo);
    }

    public void showOtpVerify(SpanInfo spanInfo) {
        if (spanInfo != null) {
            LogUtil.i("OtpDataObserver","OtpData");
            ARouter.getInstance()
                    .build("/nfc_pay/loading_verify")
                    .withParcelable("otpData", spanInfo)
                    .withTransition(0, 0)
                    .navigation(activity,10000);
        }
    }
}

/*
 * Gson fills the seven fields from the server's WeChat order under the JSON names given in
 * SerializedName. toPayReq copies each of them unchanged into the WeChat SDK's PayReq.
 */
package com.vivo.wallet.pay.netpay.wechatpay;

import com.google.gson.annotations.SerializedName;
import com.tencent.mm.opensdk.modelpay.PayReq;

/** The server's WeChat pay order, turned into the WeChat SDK's pay request. */
public class WXPayParams {
    @SerializedName("appid") private String appId;
    @SerializedName("partnerid") private String partnerId;
    @SerializedName("prepayid") private String prepayId;
    /**
     * "package" is a Java keyword, so the field uses PayReq's own name, packageValue.
     */
    @SerializedName("package") private String packageValue;
    @SerializedName("noncestr") private String nonceStr;
    @SerializedName("timestamp") private String timeStamp;
    @SerializedName("sign") private String sign;

    public String getAppId() {
        return appId;
    }

    /**
     * Each call builds a new PayReq, and null fields are copied through as null.
     */
    public PayReq toPayReq() {
        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = partnerId;
        req.prepayId = prepayId;
        req.packageValue = packageValue;
        req.nonceStr = nonceStr;
        req.timeStamp = timeStamp;
        req.sign = sign;
        return req;
    }
}

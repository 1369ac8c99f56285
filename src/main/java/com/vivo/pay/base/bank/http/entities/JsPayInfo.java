/*
 * Gson target holding payer and coupon details as two plain strings rather than nested objects.
 */
package com.vivo.pay.base.bank.http.entities;

import com.google.gson.annotations.SerializedName;

/**
 * 纯本地交易 payinfo
 */

public class JsPayInfo {

    @SerializedName("payerInfo")
    public String payerInfo; //外部的付款方信息

    @SerializedName("couponInfo")
    public String couponInfo; //外部的优惠卷信息
}

/*
 * Gson target for one coupon entry. Its abbreviated JSON keys map one to one onto fields of the
 * same names, and every value, including offstAmt, is kept as a string.
 */
package com.vivo.pay.base.bank.http.entities;

import com.google.gson.annotations.SerializedName;

/**
 * couponInfo.
 */

public class JsPayCouponInfo {

    @SerializedName("id")
    public String id; //消费券标识

    @SerializedName("spnsrId")
    public String spnsrId;

    @SerializedName("type")
    public String type;

    @SerializedName("desc")
    public String desc;

    @SerializedName("addnInfo")
    public String addnInfo;

    @SerializedName("offstAmt")
    public String offstAmt;
}

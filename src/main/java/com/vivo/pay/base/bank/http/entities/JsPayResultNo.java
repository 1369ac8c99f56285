/*
 * Gson target for a payment result. It carries the order number, settle date, merchant info,
 * settleKey and voucherNum as strings, each bound to a JSON key equal to its field name.
 */
package com.vivo.pay.base.bank.http.entities;

import com.google.gson.annotations.SerializedName;

public class JsPayResultNo {

    @SerializedName("orderNo")
    public String orderNo;

    @SerializedName("settleDate")
    public String settleDate;//终端时间

    @SerializedName("comInfo")
    public String comInfo;//商户信息

    @SerializedName("settleKey")
    public String settleKey;

    @SerializedName("voucherNum")
    public String voucherNum;
}

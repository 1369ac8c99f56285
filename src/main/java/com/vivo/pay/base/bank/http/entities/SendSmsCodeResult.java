/*
 * Gson target carrying a single expirationDate string from the SMS code reply.
 */
package com.vivo.pay.base.bank.http.entities;

import com.google.gson.annotations.SerializedName;

/**
 * 请求短信验证码结果返回.
 */

public class SendSmsCodeResult {

    @SerializedName("expirationDate")
    public String mExpirationDate;
}

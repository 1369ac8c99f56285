/*
 * Gson-mapped reply to an SMS code check, carrying the verify result and a credit code, message
 * and URL.
 */
package com.vivo.pay.base.bank.http.entities;

import com.google.gson.annotations.SerializedName;

public class SmsCodeCheckResult {
    @SerializedName("creditCode")
    public String creditCode;
    @SerializedName("creditMsg")
    public String creditMsg;
    @SerializedName("creditUrl")
    public String creditUrl;
    @SerializedName("verifyResult")
    public String verifyResult;

}

/*
 * Maps one supported bank from JSON: name, issuer id, logo URL, and credit and debit enable flags
 * kept as strings.
 */
package com.vivo.pay.base.bank.bean;

import com.google.gson.annotations.SerializedName;

public class SupportBank{
    @SerializedName("bankName")
    public String mBankName;

    @SerializedName("issuerId")
    public String mIssuerId;

    @SerializedName("isCreditEnable")
    public String mIsCreditEnable;

    @SerializedName("isDebitEnable")
    public String mIsDebitEnable;

    @SerializedName("logoURL")
    public String mLogoUrl;
}

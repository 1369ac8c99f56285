/*
 * Gson target for the issuer list reply. allBankLabel and allBankLabelLinkUrl land in couponLabel
 * and url, and each issuerList entry becomes an IssuerInfo.
 */
package com.vivo.pay.base.bank.http.entities;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class QueryIssuerListResponse {
    @SerializedName("bankNumber")
    public String bankNumber;

    @SerializedName("allBankLabel")
    public String couponLabel;

    @SerializedName("allBankLabelLinkUrl")
    public String url;

    @SerializedName("issuerList")
    public List<IssuerInfo> issuerList;
}

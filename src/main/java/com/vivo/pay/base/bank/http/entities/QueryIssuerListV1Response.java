/*
 * Gson target wrapping the version 1 issuer list as IssuerInfoV1 entries.
 */
package com.vivo.pay.base.bank.http.entities;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class QueryIssuerListV1Response {
    @SerializedName("issuerList")
    public List<IssuerInfoV1> issuerList;
}

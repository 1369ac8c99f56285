/*
 * Gson-mapped reply to a token apply query, holding TSM command data, card and virtual card
 * metadata, the SE id and failure reason and suggestion texts.
 */
package com.vivo.pay.base.bank.http.entities;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TokenApplyQueryResponse {

    @SerializedName("tsmLibDataList")
    public List<TsmLibData> tsmLibDataList;

    @SerializedName("cardMetadata")
    public CardMetadata cardMetadata;

    @SerializedName("virtualCardMetadata")
    public VirtualCardMetadata virtualCardMetadata;

    /**
     * issuerId and needOtp have no annotation, so Gson matches them by field name.
     */
    public String issuerId;

    public String needOtp;

    @SerializedName("seId")
    public String seId;

    @SerializedName("reasonAnalysis")
    public String reasonAnalysis;

    @SerializedName("suggest")
    public String suggest;


}

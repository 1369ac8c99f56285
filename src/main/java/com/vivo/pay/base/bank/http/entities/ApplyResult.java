/*
 * Gson target for a card binding and download reply, with nested CardMetadata and
 * VirtualCardMetadata objects parsed from their own JSON keys.
 */
package com.vivo.pay.base.bank.http.entities;

import com.google.gson.annotations.SerializedName;

/**
 * 绑卡下载结果返回.
 */

public class ApplyResult {
    @SerializedName("needEnhance")
    public String needEnhance;//是否需要强化

    @SerializedName("seId")
    public String seId;

    @SerializedName("promptMsg")
    public String promptMsg;

    @SerializedName("reasonAnalysis")
    public String reasonAnalysis;

    @SerializedName("qrToken")
    public String qrToken;//二维码token

    @SerializedName("qrTokenId")
    public String qrTokenId;//二维码token ID

    /**
     * The Java name has an m prefix but the JSON key is cardMetadata; if the key is absent, the
     * field stays null.
     */
    @SerializedName("cardMetadata")
    public CardMetadata mCardMetadata;

    @SerializedName("suggest")
    public String suggest;

    @SerializedName("virtualCardMetadata")
    public VirtualCardMetadata mVirtualCardMetadata;
}

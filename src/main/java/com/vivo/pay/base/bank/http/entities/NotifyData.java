package com.vivo.pay.base.bank.http.entities;

import com.google.gson.annotations.SerializedName;

/**
 * What the server tells about a card operation: the cards concerned and the TSM script.
 */
public class NotifyData {
    public String aid;
    public String status;
    public String virtualCardRefId;
    @SerializedName("virtualCards")
    public String[] mVirtualCards;
    @SerializedName("tsmLibData")
    public TsmLibData mTsmLibData;
}

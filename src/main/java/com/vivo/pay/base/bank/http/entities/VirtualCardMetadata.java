package com.vivo.pay.base.bank.http.entities;

import com.google.gson.annotations.SerializedName;

/**
 * The ids of the virtual card the server created.
 */
public class VirtualCardMetadata {
    @SerializedName("virtualCardRefId")
    public String mVirtualCardRefId;
    public String qrTokenId;
}

package com.vivo.wallet.walletresources.bean;

import com.google.gson.annotations.SerializedName;
import com.vivo.wallet.base.network.model.NetworkResult;

/** Server reply with the home entries' badges. */
public class SubscriptResult extends NetworkResult {
    @SerializedName("data")
    private DataInfo data;

    public DataInfo getData() {
        return data;
    }
}

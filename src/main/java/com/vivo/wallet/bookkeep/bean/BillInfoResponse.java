/*
 * Gson response wrapper that maps the "data" key onto BillData, an inner class that declares no
 * fields.
 */
package com.vivo.wallet.bookkeep.bean;

import com.google.gson.annotations.SerializedName;
import com.vivo.wallet.base.network.model.NetworkResult;

public class BillInfoResponse extends NetworkResult {
    @SerializedName("data") private BillData mData;

    public BillData getData() {
        return mData;
    }

    public void setData(BillData data) {
        mData = data;
    }

    public class BillData {
    }
}

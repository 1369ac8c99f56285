/*
 * Gson response wrapper that deserializes the "data" JSON array into a list of BillCategoryBean
 * entries, alongside the fields inherited from NetworkResult.
 */
package com.vivo.wallet.bookkeep.bean;

import com.google.gson.annotations.SerializedName;
import com.vivo.wallet.base.network.model.NetworkResult;

import java.util.List;

public class BillCategoryTypeBean extends NetworkResult {
    @SerializedName("data") List<BillCategoryBean> mData;

    public List<BillCategoryBean> getData() {
        return mData;
    }

    public void setData(List<BillCategoryBean> data) {
        mData = data;
    }
}

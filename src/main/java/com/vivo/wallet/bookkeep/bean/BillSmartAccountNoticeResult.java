/*
 * Gson response wrapper whose "data" object carries a single "informFlag" string, read through
 * NoticeData.
 */
package com.vivo.wallet.bookkeep.bean;

import com.google.gson.annotations.SerializedName;
import com.vivo.wallet.base.network.model.NetworkResult;

public class BillSmartAccountNoticeResult extends NetworkResult {
    @SerializedName("data") private NoticeData mData;

    public NoticeData getData() {
        return mData;
    }

    public void setData(NoticeData data) {
        mData = data;
    }

    public static class NoticeData {
        @SerializedName("informFlag") private String informFlag;

        /**
         * The flag has no setter, so Gson sets it, and it stays null when the key is absent.
         */
        public String getInformFlag() {
            return informFlag;
        }
    }

}

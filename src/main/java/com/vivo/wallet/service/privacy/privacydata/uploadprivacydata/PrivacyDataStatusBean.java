/*
 * A network response whose JSON object "data" maps to StatusData. StatusData holds three booleans,
 * one each for the authorization state of SMS, contacts and call records, as the field comments
 * say. The shown code offers no accessors for those booleans, and toString is the only member here
 * that reads them.
 */
package com.vivo.wallet.service.privacy.privacydata.uploadprivacydata;

import com.google.gson.annotations.SerializedName;
import com.vivo.wallet.base.network.model.NetworkResult;

/**
 * 隐私授权实体类：PrivacyDataStatusBean
 */

public class PrivacyDataStatusBean extends NetworkResult {
    @SerializedName("data")
    private StatusData mData;

    public StatusData getmData() {
        return mData;
    }

    public void setmData(StatusData data) {
        mData = data;
    }

    /**
     * StatusData is a non-static inner class, so each instance belongs to an enclosing
     * PrivacyDataStatusBean.
     */
    public class StatusData {
        //短信授权状态
        @SerializedName("smsStatus")
        private boolean smsStatus;
        //通讯录授权状态
        @SerializedName("addressStatus")
        private boolean addressStatus;
        //通话记录状态
        @SerializedName("callStatus")
        private boolean callStatus;


        @Override
        public String toString() {
            // The booleans are printed inside quotes, so a true SMS state appears as
            // mSmsStatus='true'.
            return "Data{" +
                    "mSmsStatus='" + smsStatus + '\'' +
                    ", mAddressStatus='" + addressStatus + '\'' +
                    ", mCallStatus='" + callStatus + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "PrivacyDataStatusBean{" +
                "mData=" + mData +
                '}';
    }
}

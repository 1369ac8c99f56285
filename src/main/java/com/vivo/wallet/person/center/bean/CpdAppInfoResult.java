/*
 * Gson model for a network response whose "data" object carries a style info block and a list of
 * CpdAppInfo entries. Callers reach both through getData, and either one is null when the JSON
 * leaves it out.
 */
package com.vivo.wallet.person.center.bean;

import com.google.gson.annotations.SerializedName;
import com.vivo.wallet.base.network.model.NetworkResult;
import com.vivo.wallet.resources.cpd.bean.CpdAppInfo;

import java.util.List;

public class CpdAppInfoResult extends NetworkResult {

    /**
     * These constants are strings, matching the String type of styleType, so they must be compared
     * with equals.
     */
    public static final String CPD_APP_STYLE_ONE = "1";
    public static final String CPD_APP_STYLE_TWO = "2";
    public static final String CPD_APP_STYLE_THREE = "3";
    public static final String CPD_APP_STYLE_FOUR = "4";

    @SerializedName("data")
    private CpdAppData mData;

    public CpdAppData getData() {
        return mData;
    }

    public void setData(CpdAppData data) {
        this.mData = data;
    }

    /**
     * This is a non-static inner class, so each instance is tied to an enclosing CpdAppInfoResult.
     */
    public class CpdAppData {
        @SerializedName("cpdAppStyleInfo")
        private CpdAppStyleInfo styleInfo;
        @SerializedName("cpdAppInfoDTOList")
        private List<CpdAppInfo> appInfoList;

        public CpdAppStyleInfo getStyleInfo() {
            return styleInfo;
        }

        public List<CpdAppInfo> getAppInfoList() {
            return appInfoList;
        }
    }

    public class CpdAppStyleInfo {
        @SerializedName("styleType")
        private String styleType;

        public String getStyleType() {
            return styleType;
        }
    }
}

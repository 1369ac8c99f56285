/*
 * Network result whose "data" member Gson maps into HomePageData, an inner class with no fields,
 * so none of the payload's keys are kept.
 */
package com.vivo.wallet.bean.result;

import com.google.gson.annotations.SerializedName;
import com.vivo.wallet.base.network.model.NetworkResult;

/**
 * 主页配置信息请求结果类
 */
public class HomePageConfigureResult extends NetworkResult {

    @SerializedName("data")
    private HomePageData mData;

    public HomePageData getData() {
        return mData;
    }

    public void setData(HomePageData data) {
        mData = data;
    }

    /**
     * 业务配置内容
     */
    public class HomePageData {
    }
}

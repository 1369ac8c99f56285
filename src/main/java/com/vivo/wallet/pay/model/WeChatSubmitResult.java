/*
 * Network response model: Gson maps the JSON "data" object onto WeChatPayData, which carries
 * WeChat payment parameters plus a pay result string and an error message, while the status fields
 * come from NetworkResult.
 */
package com.vivo.wallet.pay.model;

import com.google.gson.annotations.SerializedName;
import com.vivo.wallet.base.network.model.NetworkResult;
import com.vivo.wallet.pay.netpay.wechatpay.WXPayParams;

public class WeChatSubmitResult extends NetworkResult {
    @SerializedName("data")
    private WeChatPayData mData;

    public WeChatPayData getData() {
        return mData;
    }

    public void setData(WeChatPayData data) {
        this.mData = data;
    }

    /**
     * Payload of the response. Gson fills its three fields from the JSON keys named in the
     * annotations, and only getters are exposed, so these values are set by parsing alone.
     */
    public static class WeChatPayData {
        @SerializedName("weChatParams")
        private WXPayParams weChatParams;
        @SerializedName("payResult")
        private String payResult;
        @SerializedName("payErrorMsg")
        private String payErrorMsg;

        public WXPayParams getWeChatParams() {
            return weChatParams;
        }

        public String getPayResult() {
            return payResult;
        }

        public String getPayErrorMsg() {
            return payErrorMsg;
        }
    }
}

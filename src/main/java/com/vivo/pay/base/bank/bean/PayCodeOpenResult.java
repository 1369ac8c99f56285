package com.vivo.pay.base.bank.bean;

import com.google.gson.annotations.SerializedName;

public class PayCodeOpenResult {
    /**
     * openResult
     * 开通结果
     * String
     * Required
     * 返回 SUCCESS/FAIL
     * retryTimes
     * 开通失败重试上限次数
     * Number
     * Required
     * 例如 3 代表当前返回的开通失败 最多还允许三次开通机会, 如果返回0,按钮变灰，点击toast提示已达到最高上限
     */
    @SerializedName("openResult")
    public String openResult;
    /**
     * Reads 0 when the key is missing, which the note above treats as the limit being reached.
     */
    @SerializedName("retryTimes")
    public int retryTimes;


}

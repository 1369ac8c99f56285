/*
 * Gson target for a batch card binding reply: a list of encrypted data strings, plus two SpanInfo
 * lists that carry no annotation and so are keyed by their Java names.
 */
package com.vivo.pay.base.bank.http.entities;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

//无感闪付批量绑卡的结果返回
public class HJBKBindCardsResponse {
    @SerializedName("encryptedDataList")
    public ArrayList<String> encryptedDataList;

    @SerializedName("tokenProdType")
    public String tokenProdType;

    @SerializedName("needEnhance")
    public String needEnhance;

    // 快速绑卡重排成功列表字段
    public ArrayList<SpanInfo> checkedList;

    // 快速绑卡重排失败列表字段
    public ArrayList<SpanInfo> tokenQrList;
}

/*
 * Gson target for a card list reply: a list of SpanInfo entries plus one fakePan string. If the
 * list key is absent, the field stays null.
 */
package com.vivo.pay.base.bank.http.entities;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 无感闪付获取卡列表的结果返回.
 */

public class GetHJBKCardListResponse {

    @SerializedName("spanInfoList")
    public List<SpanInfo> spanInfoList;

    @SerializedName("fakePan")
    public String fakePan;
}

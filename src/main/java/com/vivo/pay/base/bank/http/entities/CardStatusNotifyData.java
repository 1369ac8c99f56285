/*
 * Gson target for a card status change message, linking an aid and a virtualCardRefId to a status
 * string.
 */
package com.vivo.pay.base.bank.http.entities;

import com.google.gson.annotations.SerializedName;

/**
 *  卡的激活状态：用于包含有状态变更的消息。
 */

public class CardStatusNotifyData {
    @SerializedName("aid")
    public String aid;

    @SerializedName("status")
    public String status;

    @SerializedName("virtualCardRefId")
    public String virtualCardRefId;
}

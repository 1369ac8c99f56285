/*
 * Gson-parsed reply for a card operation; each field takes the JSON key of its name, except
 * mNotifyData, read from notifyData.
 */
package com.vivo.pay.base.bank.http.entities;

import com.google.gson.annotations.SerializedName;

/**
 * The TSM data of a card operation.
 */
public class GetTSMLibDataResult {
    public String virtualCardRefId;
    public String vivopayCardStatus;
    public String spanRefId;
    public String supportedCardType;
    public TsmLibData tsmLibData;
    @SerializedName("notifyData")
    public NotifyData mNotifyData;
}

/*
 * Gson target for a personalization reply, pairing reason and suggestion strings with a nested
 * CardStatusNotifyData read from notifyData.
 */
package com.vivo.pay.base.bank.http.entities;

import com.google.gson.annotations.SerializedName;

public class PersonalizedResult {
    @SerializedName("reasonAnalysis")
    public String reasonAnalysis;

    @SerializedName("suggest")
    public String suggest;

    @SerializedName("notifyData")
    public CardStatusNotifyData notifyData;
}

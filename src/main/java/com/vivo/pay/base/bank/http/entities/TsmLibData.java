/*
 * Gson-mapped TSM command entry, with event, signature and ssid, linked to a virtual card
 * reference.
 */
package com.vivo.pay.base.bank.http.entities;

import com.google.gson.annotations.SerializedName;

public class TsmLibData {

    @SerializedName("event")
    public String mEvent;

    @SerializedName("sign")
    public String mSign;

    @SerializedName("ssid")
    public String mSsid;

    public String virtualCardRefId;

}

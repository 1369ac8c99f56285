package com.vivo.wallet.resources.bean;

import com.google.gson.annotations.SerializedName;

/** A way to pay (a bound card or the balance) with its daily limit ("-1" unlimited). */
public class PayType {
    @SerializedName("payType")
    private String payType;
    @SerializedName("name")
    private String name;
    @SerializedName("dayLimit")
    private String dayLimit;

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDayLimit() {
        return dayLimit;
    }

    public void setDayLimit(String dayLimit) {
        this.dayLimit = dayLimit;
    }
}

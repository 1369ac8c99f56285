package com.vivo.wallet.resources.bean;

import com.google.gson.annotations.SerializedName;

/** One bank card of a card list response. */
public class BankCardItem {
    @SerializedName("bankName")
    public String bankName;
    @SerializedName("cardNo")
    public String cardNo;
    @SerializedName("cardType")
    public String cardType;
}

package com.vivo.wallet.pay.bean.response;

import com.google.gson.annotations.SerializedName;

/** A way to pay offered by the cashier, with its password-free limits. */
public class PayWay {
    @SerializedName("payType") private String payType;
    @SerializedName("payName") private String payName;
    /** Password-free payments allowed per day. */
    @SerializedName("limitCountOfDay") private int limitCountOfDay;
    /** Highest amount of one password-free payment, in yuan. */
    @SerializedName("limitAmountOfOnce") private String limitAmountOfOnce;

    public int getLimitCountOfDay() {
        return limitCountOfDay;
    }

    public String getLimitAmountOfOnce() {
        return limitAmountOfOnce;
    }
}

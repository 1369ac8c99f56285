/*
 * Holds the Gson-mapped isMatch string; DEVICE_IS_MATCH "1" and DEVICE_NOT_MATCH "0" are its two
 * documented values.
 */
package com.vivo.pay.base.bank.bean;

import com.google.gson.annotations.SerializedName;

public class AccountMatch {
    /**
     *手机号非手机盾手机号
     */
    public static final String DEVICE_NOT_MATCH = "0";
    /**
     * 手机号为手机盾手机号
     */
    public static final String DEVICE_IS_MATCH = "1";

    @SerializedName("isMatch")
    public String isMatch;
}

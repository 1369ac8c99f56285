/*
 * Gson-mapped on/off values for the bill function and reminders, kept as the server's strings.
 */
package com.vivo.wallet.bookkeep.bean;

import com.google.gson.annotations.SerializedName;

/** Server switches of the bookkeeping functions: "1" on, "0" off. */
public class BookKeepFunctionSettingResult {
    @SerializedName("billFunction") private String billFunction;
    @SerializedName("remindFlag") private String remindFlag;

    public String getBillFunction() {
        return billFunction;
    }

    public String getRemindFlag() {
        return remindFlag;
    }
}

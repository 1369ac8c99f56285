/*
 * Maps a card-number check reply from JSON into eight string fields, from a support flag and bank
 * data through card type, logo, card number, shortcut flag and colour.
 */
package com.vivo.pay.base.bank.bean;

import com.google.gson.annotations.SerializedName;

public class BankCardNumVerify {
    @SerializedName("isSupport")
    public String isSupport;

    @SerializedName("bankCode")
    public String bankCode;

    @SerializedName("bankName")
    public String bankName;

    @SerializedName("cardType")
    public String cardType;

    @SerializedName("logoURL")
    public String logoURL;

    @SerializedName("cardNo")
    public String cardNo;

    @SerializedName("isShortcut")
    public String isShortcut;

    @SerializedName("cardColor")
    public String cardColor;

    @Override
    public String toString() {
        // Prints every field, including cardNo in full as stored; a null field prints as the word
        // null inside the quotes, for example bankName='null'.
        return "BankCardNumVerify{" +
                "isSupport='" + isSupport + '\'' +
                ", bankCode='" + bankCode + '\'' +
                ", bankName='" + bankName + '\'' +
                ", cardType='" + cardType + '\'' +
                ", logoURL='" + logoURL + '\'' +
                ", cardNo='" + cardNo + '\'' +
                ", isShortcut='" + isShortcut + '\'' +
                ", cardColor='" + cardColor + '\'' +
                '}';
    }
}

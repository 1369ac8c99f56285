package com.vivo.wallet.resources.bean.vivopay;

import com.google.gson.annotations.SerializedName;

/** A bank card installed on the device for NFC payment, as the card bag shows it. */
public class NfcBankCardInfo {
    /** Card bag type of bank cards. */
    public static final int CARD_TYPE_BANK = 1;

    @SerializedName("bankName")
    public String bankName;
    @SerializedName("cardNo")
    public String cardNo;
    @SerializedName("cardType")
    public int cardType = CARD_TYPE_BANK;

    public int getCardType() {
        return cardType;
    }
}

package com.vivo.wallet.resources.bean.vivopay;

import com.google.gson.annotations.SerializedName;

import card.BaseCard;
import cardinfo.SwipeCard;

/** A bank card installed on the device for NFC payment, as the card bag shows it. */
public class NfcBankCardInfo implements BaseCard, SwipeCard {
    /** Card bag type of bank cards. */
    public static final int CARD_TYPE_BANK = 3;

    @SerializedName("bankName")
    public String bankName;
    @SerializedName("cardNo")
    public String cardNo;
    /** The card's key on the device (its applet id), which the payment settings refer to. */
    @SerializedName("cardKeyPrimary")
    public String cardKeyPrimary;
    @SerializedName("cardType")
    public int cardType = CARD_TYPE_BANK;

    @Override
    public int getCardType() {
        return cardType;
    }

    @Override
    public String getCardKeyPrimary() {
        return cardKeyPrimary;
    }

    @Override
    public String getCardName() {
        return bankName;
    }
}

package com.vivo.wallet.service.ocr.tencent.bankocr.model;

import com.google.gson.annotations.SerializedName;

/** A scanned bank card: the recognised data, the number as the user confirmed it, and the photo. */
public class BankOcrVerifyResult {
    @SerializedName("data") private CardData data;
    @SerializedName("userChangeCardNo") private String userChangeCardNo;
    @SerializedName("bankCardNoPhoto") private String bankCardNoPhoto;

    public CardData getData() {
        return data;
    }

    public String getUserChangeCardNo() {
        return userChangeCardNo;
    }

    /** Path or URL of the card-number photo. */
    public String getBankCardNoPhoto() {
        return bankCardNoPhoto;
    }

    public static class CardData {
        @SerializedName("cardNo") private String cardNo;

        public String getCardNo() {
            return cardNo;
        }
    }
}

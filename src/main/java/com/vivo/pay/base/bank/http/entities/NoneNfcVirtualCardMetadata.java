/*
 * Gson target holding a QR token and its id; BankCardResult nests it under the virtualCardMetadata
 * key.
 */
package com.vivo.pay.base.bank.http.entities;

import com.google.gson.annotations.SerializedName;

/**
 * 无Nfc功能的手机拿到的Metadata
 */
public class NoneNfcVirtualCardMetadata {
    @SerializedName("qrToken")
    public String qrToken;

    @SerializedName("qrTokenId")
    public String qrTokenId;
}

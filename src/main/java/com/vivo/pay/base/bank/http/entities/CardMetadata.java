/*
 * Gson target for the card image details: a reference id, the last digits and a product code, with
 * m-prefixed Java names mapped to plain JSON keys.
 */
package com.vivo.pay.base.bank.http.entities;

import com.google.gson.annotations.SerializedName;

/**
 * 使用图片的相关信息.
 */

public class CardMetadata {

    @SerializedName("cardReferenceId")
    public String mCardReferenceId;

    @SerializedName("lastDigits")
    public String mLastDigits;//卡后四位

    @SerializedName("cardProductId")
    public String mCardProductId;//产品编码
}

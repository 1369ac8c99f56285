package com.vivo.pay.base.bank.http.entities;

import com.google.gson.annotations.SerializedName;

/**
 * Gson target for a cryptogram application reply, in which needEnhance holds a string flag.
 */
public class CryptogramApplyResponse {
    /**
     * String values for needEnhance, "1" and "2", which are compared as text.
     */
    public static final String NEED_ENHANCE_TRUE = "1";
    public static final String NEED_ENHANCE_FALSE = "2";
    /**
     * The JSON key is spelled encryptedDat while the field is encryptedData; the annotation
     * decides the mapping.
     */
    @SerializedName("encryptedDat")
    public String encryptedData;
    @SerializedName("tokenProdType")
    public String tokenProdType;
    @SerializedName("trId")
    public String trId;
    @SerializedName("needEnhance")
    public String needEnhance;
}

/*
 * Carries a QR code seed reply parsed by Gson, together with unannotated fields such as saveTime,
 * localTime and reqTime that Gson binds by their Java names.
 */
package com.vivo.pay.base.bank.http.entities;

import com.google.gson.annotations.SerializedName;

public class ApplyQrCodeSeedResponse {

    /**
     * 60 * 60 * 24 = 86400, which is one day counted in seconds.
     */
    public static final long ONE_DAY_TIME_LONG = 60 * 60 * 24;
    public static final long CRITICAL_TIME = 5;//5秒临界时间
    @SerializedName("sessionKey")
    public String sessionKey;

    @SerializedName("seed")
    public String seed;

    public String saveTime;

    @SerializedName("rate")
    public int rate;

    @SerializedName("respTime")
    public String respTime;

    /**
     * The JSON keys seedValidityTime and currentTime land in the differently named fields
     * seedValidTime and serverTime, so renaming either field keeps working because the annotation
     * fixes the key.
     */
    @SerializedName("seedValidityTime")
    public String seedValidTime;

    @SerializedName("currentTime")
    public String serverTime;

    public String localTime;

    public String reqTime;


    @SerializedName("tweak")
    public String tweak;

    @SerializedName("fpeKey")
    public String fpeKey;

    public String qrTokenId;

    public String verifyPin;

    public String virtualCardRefId;
}

/*
 * Maps an authentication-check reply from JSON into strings: name, an id read from key "certifId",
 * real-name, face and authorization statuses, and a phone number.
 */
package com.vivo.pay.base.bank.bean;

import com.google.gson.annotations.SerializedName;

public class AuthCheckResult {
    @SerializedName("name")
    public String name;

    @SerializedName("certifId")
    public String certifyId;

    @SerializedName("realNameStatus")
    public String realNameStatus;

    @SerializedName("faceStatus")
    public String faceStatus;//人脸识别

    @SerializedName("authorizationStatus")
    public String authorizationStatus;//授权成功结果

    @SerializedName("phoneNo")
    public String phoneNo;
}

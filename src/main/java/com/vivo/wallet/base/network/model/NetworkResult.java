package com.vivo.wallet.base.network.model;

import com.google.gson.annotations.SerializedName;

/** Common frame of the wallet server's replies: a code ("0" success) and a message. */
public class NetworkResult {
    @SerializedName("code")
    protected String code;
    @SerializedName("msg")
    protected String msg;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return msg;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isSuccess() {
        return "0".equals(code);
    }
}

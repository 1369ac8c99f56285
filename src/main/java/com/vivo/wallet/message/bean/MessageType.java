package com.vivo.wallet.message.bean;

import com.google.gson.annotations.SerializedName;

/** A kind of wallet message the user can mute: its code, name and the switch description. */
public class MessageType {
    @SerializedName("primaryTypeCode") private String primaryTypeCode;
    @SerializedName("primaryTypeName") private String primaryTypeName;
    @SerializedName("disturbSwitchDesc") private String disturbSwitchDesc;

    public String getPrimaryTypeCode() {
        return primaryTypeCode;
    }

    public String getPrimaryTypeName() {
        return primaryTypeName;
    }

    public String getDisturbSwitchDesc() {
        return disturbSwitchDesc;
    }
}

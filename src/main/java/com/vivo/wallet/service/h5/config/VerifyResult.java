package com.vivo.wallet.service.h5.config;

import com.google.gson.annotations.SerializedName;

/** Server result of a passed face verification: its record id and the face image URL. */
public class VerifyResult {
    @SerializedName("recordId") private String recordId;
    @SerializedName("imageUrl") private String imageUrl;

    public String getRecordId() {
        return recordId;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}

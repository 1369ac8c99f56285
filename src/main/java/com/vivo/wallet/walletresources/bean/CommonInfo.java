package com.vivo.wallet.walletresources.bean;

import com.google.gson.annotations.SerializedName;

/** A home entry's corner badge ("subscript"): which entry, its text and how long it shows. */
public class CommonInfo {
    @SerializedName("id")
    private String id;
    @SerializedName("text")
    private String text;
    @SerializedName("startTime")
    private long startTime;
    @SerializedName("endTime")
    private long endTime;

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }
}

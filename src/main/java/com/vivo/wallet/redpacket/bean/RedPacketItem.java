package com.vivo.wallet.redpacket.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One row of the red-packet home page. viewType: 1 balance card, 2-4 recommendation rows
 * (with divider, bottom, normal), 5 abnormal/pending state; other values draw nothing.
 */
public class RedPacketItem {
    @SerializedName("viewType") public int viewType;
    /** Recommendation rows: title, description and the link opened on tap. */
    @SerializedName("title") public String title;
    @SerializedName("desc") public String desc;
    @SerializedName("link") public String link;
}

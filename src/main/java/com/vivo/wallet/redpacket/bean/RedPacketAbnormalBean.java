package com.vivo.wallet.redpacket.bean;

import com.google.gson.annotations.SerializedName;

/** State row of the red-packet page: 1 loading (pending), anything else failed (retry). */
public class RedPacketAbnormalBean extends RedPacketItem {
    @SerializedName("state") public int state;

    public RedPacketAbnormalBean() {
        viewType = 5;
    }
}

package com.vivo.wallet.redpacket.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** The balance card: amount (yuan), amount since the last withdrawal, notices and flags; its description is RedPacketItem's desc. */
public class RedPacketBalanceBean extends RedPacketItem {
    @SerializedName("amount") public double amount;
    @SerializedName("recordAmount") public double recordAmount;
    /** Rotating short notices (shown when there are two or more). */
    @SerializedName("notices") public List<String> notices;
    /** Announcement on the notice board. */
    @SerializedName("notice") public String notice;
    /** The card shows the extra action area. */
    @SerializedName("expandable") public boolean expandable;

    public RedPacketBalanceBean() {
        viewType = 1;
    }
}

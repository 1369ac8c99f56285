package com.vivo.wallet.auto.bean.request;

import com.google.gson.annotations.SerializedName;

/** An automatically recognised bill as it is sent for confirmation. */
public class AutoBillEntity {
    /** The bill time came from the source page itself. */
    @SerializedName("hasAccurateTime") private boolean hasAccurateTime;

    public void setHasAccurateTime(boolean hasAccurateTime) {
        this.hasAccurateTime = hasAccurateTime;
    }
}

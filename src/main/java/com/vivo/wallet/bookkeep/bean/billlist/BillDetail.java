package com.vivo.wallet.bookkeep.bean.billlist;

import com.google.gson.annotations.SerializedName;

/**
 * A bill recognised automatically from another app's page or notification, as the
 * auto-bookkeeping engine caches it (JSON).
 */
public class BillDetail {
    /** 0 expense, 1 income. */
    @SerializedName("incomeOrExpenses") private int billType;
    /** Amount text as read, e.g. "12.50". */
    @SerializedName("currencyData") private String currentData;
    /** Shop or description text. */
    @SerializedName("billContent") private String billContent;
    /** Source such as "wechat", "alipay", "meiTuan". */
    @SerializedName("packageName") private String billSource;
    @SerializedName("createTime") private long createTimestamp;
    /** The time came from the page or notification itself. */
    @SerializedName("hasAccurateTime") private boolean hasAccurateTime;
    /** Kept on the device only, not sent to the server. */
    @SerializedName("ignoreSyncServer") private boolean ignoreSyncServer;

    public int getBillType() {
        return billType;
    }

    public String getCurrentData() {
        return currentData;
    }

    public String getBillContent() {
        return billContent;
    }

    public String getBillSource() {
        return billSource;
    }

    public long getCreateTimestamp() {
        return createTimestamp;
    }

    public void setCreateTimestamp(long createTimestamp) {
        this.createTimestamp = createTimestamp;
    }

    public void setHasAccurateTime(boolean hasAccurateTime) {
        this.hasAccurateTime = hasAccurateTime;
    }

    public boolean isIgnoreSyncServer() {
        return ignoreSyncServer;
    }

    public void setIgnoreSyncServer(boolean ignoreSyncServer) {
        this.ignoreSyncServer = ignoreSyncServer;
    }
}

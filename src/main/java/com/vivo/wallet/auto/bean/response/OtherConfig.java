package com.vivo.wallet.auto.bean.response;

import com.google.gson.annotations.SerializedName;

/** Assorted server rules of the page analyser. */
public class OtherConfig {
    /** Regex whose group 1 is the MeiTuan repay amount. */
    @SerializedName("meiTuanRepayReg") private String meiTuanRepayReg;
    /** Window in ms in which a MeiTuan bill of the same amount is filtered. */
    @SerializedName("meiTuanRepayDelayResetTime") private long meiTuanRepayDelayResetTime;
    /** Minutes a lucky-money time stays valid. */
    @SerializedName("redPacketValidPeriod") private int redPacketValidPeriod = 2;

    public String getMeiTuanRepayReg() {
        return meiTuanRepayReg;
    }

    public long getMeiTuanRepayDelayResetTime() {
        return meiTuanRepayDelayResetTime;
    }

    public int getRedPacketValidPeriod() {
        return redPacketValidPeriod;
    }
}

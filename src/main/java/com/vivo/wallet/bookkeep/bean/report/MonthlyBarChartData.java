/*
 * Holds one bar of the monthly bar chart as parsed by Gson: the JSON keys month and amount fill
 * the two String fields, and the setters let code adjust them after parsing.
 */
package com.vivo.wallet.bookkeep.bean.report;

import com.google.gson.annotations.SerializedName;
import com.vivo.robust.ChangeQuickRedirect;
import com.vivo.robust.PatchProxy;
import com.vivo.robust.PatchProxyResult;

import java.io.Serializable;

/**
 * 月度柱状图Data数据类
 *
 */
public class MonthlyBarChartData implements Serializable {
    /**
     * Static hook that toString passes to PatchProxy.proxy.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    @SerializedName("month")
    private String mMonthString;
    /**
     * The amount stays a String exactly as received, so any numeric use must parse it first.
     */
    @SerializedName("amount")
    private String mAmount;

    public MonthlyBarChartData(String monthString, String amount) {
        mMonthString = monthString;
        mAmount = amount;
    }

    public String getAmount() {
        return mAmount;
    }

    public String getMonthString() {
        return mMonthString;
    }

    public void setAmount(String amount) {
        mAmount = amount;
    }

    public void setMonthString(String monthString) {
        mMonthString = monthString;
    }

    @Override
    public String toString() {
        // When the patch dispatcher reports isSupported, its result replaces the text built below.
        PatchProxyResult ret = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7933, new Class[0], String.class);
        if (ret.isSupported) {
            return (String)ret.result;
        }
        return "MonthlyBarChartData{"
                + "monthString='" + mMonthString + '\''
                + ", amount='" + mAmount + '\''
                + '}';
    }
}

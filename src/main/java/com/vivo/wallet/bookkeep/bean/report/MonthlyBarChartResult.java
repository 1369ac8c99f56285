/*
 * Models the server reply for the monthly bar chart: Gson maps the JSON key data to a Data object,
 * whose dataList key holds the list of MonthlyBarChartData bars, on top of the fields
 * NetworkResult adds. The toString methods chain, so printing a result prints the nested Data and
 * then each bar's own toString.
 */
package com.vivo.wallet.bookkeep.bean.report;

import com.google.gson.annotations.SerializedName;
import com.vivo.robust.ChangeQuickRedirect;
import com.vivo.robust.PatchProxy;
import com.vivo.robust.PatchProxyResult;
import com.vivo.wallet.base.network.model.NetworkResult;

import java.io.Serializable;
import java.util.List;

/**
 * 月度柱状图服务器返回数据Bean
 */
public class MonthlyBarChartResult extends NetworkResult {
    public static ChangeQuickRedirect changeQuickRedirect;
    @SerializedName("data")
    private Data mData;

    /**
     * Returns null when the reply had no data key, so callers must check before reading the list.
     */
    public Data getData() {
        return mData;
    }

    public void setData(Data data) {
        mData = data;
    }

    @Override
    public String toString() {
        PatchProxyResult ret = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7934, new Class[0], String.class);
        if (ret.isSupported) {
            return (String)ret.result;
        }
        return "MonthlyBarChartResult{"
                + "mData=" + mData + '}';
    }

    public static class Data implements Serializable {
        public static ChangeQuickRedirect changeQuickRedirect;
       @SerializedName("dataList")
        private List<MonthlyBarChartData> mMonthlyBarChartData;

        /**
         * Null when dataList is absent; an empty JSON array gives an empty list instead.
         */
        public List<MonthlyBarChartData> getMonthlyBarChartData() {
            return mMonthlyBarChartData;
        }

        public void setMonthlyBarChartData(
                List<MonthlyBarChartData> monthlyBarChartData) {
            mMonthlyBarChartData = monthlyBarChartData;
        }

        @Override
        public String toString() {
            PatchProxyResult ret = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7935, new Class[0], String.class);
            if (ret.isSupported) {
                return (String)ret.result;
            }
            return "Data{"
                    + "mMonthlyBarChartData=" + mMonthlyBarChartData + '}';
        }
    }
}

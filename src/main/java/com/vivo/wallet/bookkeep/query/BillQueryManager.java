/*
 * Runs the monthly report queries and hands parsed results to a BillQueryCallback. Both overloads
 * store their tag in lastTag, with null becoming TAG, so cancel() cancels with the last tag used
 * and then clears the callback. Each response checks the callback first, so results after cancel()
 * are dropped. The bar query turns month strings into MonthStatColumn entries, and the statistics
 * query passes its category list through, using an empty list when there is none.
 */
package com.vivo.wallet.bookkeep.query;

import com.vivo.wallet.base.network.NetworkClient;
import com.vivo.wallet.base.network.callback.ResultCallback;
import com.vivo.wallet.bookkeep.bean.BillMonthlyStatisticsInfoBean;
import com.vivo.wallet.bookkeep.bean.BillMonthlyStatisticsResult;
import com.vivo.wallet.bookkeep.bean.MonthStatColumn;
import com.vivo.wallet.bookkeep.bean.report.MonthlyBarChartData;
import com.vivo.wallet.bookkeep.bean.report.MonthlyBarChartResult;
import com.vivo.wallet.bookkeep.contract.BillQueryContract;
import com.vivo.wallet.bookkeep.presenter.BookkeepApi;
import com.vivo.wallet.bookkeep.utils.BookKeepLog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/** Queries of the monthly report: month totals for the bar chart and one month's categories. */
public class BillQueryManager {
    private static final String TAG = "BillQueryManager";
    private BillQueryContract.BillQueryCallback callback;
    /**
     * Starts as TAG so that cancel() before any query still has a non-null tag.
     */
    private Object lastTag = TAG;

    public BillQueryManager(BillQueryContract.BillQueryCallback callback) {
        this.callback = callback;
    }

    /**
     * Month totals up to the month in {@code range} ("yyyyMM"; empty for the current month) on the
     * tab (0 expense, 1 income). columnCount -1 is a fresh load, otherwise a load of older months.
     */
    public void queryBills(String tag, final String range, int tab, final int columnCount) {
        // A null tag falls back to TAG, and the stored value is what cancel() will use.
        lastTag = tag == null ? TAG : tag;
        BookkeepApi.request(BookkeepApi.REPORT_MONTH_BAR, lastTag)
                .addParams("endMonth", range)
                .addParams("incomeOrExpenses", String.valueOf(tab))
                .build().execute(new ResultCallback<MonthlyBarChartResult>() {
                    @Override
                    public void onResponse(MonthlyBarChartResult response, int id) {
                        // A null callback means cancel() has run, so the result is dropped without
                        // parsing.
                        if (callback == null) {
                            return;
                        }
                        if (response == null || !response.isSuccess()) {
                            // The requested range is echoed back so the caller can match a failure
                            // to its request.
                            callback.onQueryFailed(response != null ? response.getMessage() : null, range);
                            return;
                        }
                        List<MonthStatColumn> columns = new ArrayList<>();
                        if (response.getData() != null && response.getData().getMonthlyBarChartData() != null) {
                            for (MonthlyBarChartData item : response.getData().getMonthlyBarChartData()) {
                                // A null month string becomes "" so that split never sees null.
                                String month = item.getMonthString() == null ? "" : item.getMonthString();
                                String[] parts = month.split("-");
                                // The text before the first '-' is the first field and the text
                                // after it the second; a string with no '-' gives the whole string
                                // and "", and "" gives "" and "". Parts after a second '-' are
                                // ignored.
                                columns.add(new MonthStatColumn(parts[0], parts.length > 1 ? parts[1] : "", item.getAmount()));
                            }
                        }
                        // columnCount is echoed unchanged, so the caller can tell a fresh load
                        // (-1) from a load of older months.
                        callback.onMonthStatColumnsLoaded(columns, range, columnCount);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        BookKeepLog.w(TAG, "month columns failed: " + e);
                        if (callback != null) {
                            // The exception message is passed on and may be null.
                            callback.onQueryFailed(e.getMessage(), range);
                        }
                    }
                });
    }

    /** Category shares of one month on the tab. */
    public void queryBills(String tag, String year, String month, int tab) {
        lastTag = tag == null ? TAG : tag;
        BookkeepApi.request(BookkeepApi.REPORT_MONTH_STATISTICS, lastTag)
                .addParams("year", year)
                .addParams("month", month)
                .addParams("incomeOrExpenses", String.valueOf(tab))
                .build().execute(new ResultCallback<BillMonthlyStatisticsResult>() {
                    @Override
                    public void onResponse(BillMonthlyStatisticsResult response, int id) {
                        if (callback == null) {
                            return;
                        }
                        // This query checks for code "0" rather than isSuccess(); any other code,
                        // or a null response, goes to showError.
                        if (response == null || !"0".equals(response.getCode())) {
                            callback.showError(response != null ? response.getMessage() : null);
                            return;
                        }
                        ArrayList<BillMonthlyStatisticsInfoBean> list = response.getData() != null
                                ? response.getData().getBeanList() : null;
                        // The callback always receives a non-null list, empty when the response
                        // had no data.
                        callback.showMonthlyBills(list != null ? list : new ArrayList<>());
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (callback != null) {
                            // Network errors pass a null message here, unlike the bar query, which
                            // passes the exception message.
                            callback.showError(null);
                        }
                    }
                });
    }

    /**
     * Cancels with the last stored tag, then clears the callback so late responses are ignored.
     */
    public void cancel() {
        NetworkClient.cancel(lastTag);
        callback = null;
    }
}

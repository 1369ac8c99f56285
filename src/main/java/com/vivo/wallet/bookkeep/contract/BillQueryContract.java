package com.vivo.wallet.bookkeep.contract;

import com.vivo.wallet.bookkeep.bean.BillMonthlyStatisticsInfoBean;
import com.vivo.wallet.bookkeep.bean.MonthStatColumn;

import java.util.ArrayList;
import java.util.List;

/** Monthly report queries. */
public interface BillQueryContract {

    interface BillQueryCallback {
        /** Category shares of one month. */
        void showMonthlyBills(ArrayList<BillMonthlyStatisticsInfoBean> billData);

        void showError(String error);

        /** Month totals for the bar chart, newest first; columnCount -1 for a fresh load. */
        void onMonthStatColumnsLoaded(List<MonthStatColumn> columns, String dateRange, int columnCount);

        void onQueryFailed(String errorMsg, String data);
    }
}

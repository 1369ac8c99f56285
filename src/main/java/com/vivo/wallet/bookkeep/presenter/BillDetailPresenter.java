/*
 * Sends one paged request per loadBillDetails call, with the category fixed at construction, and
 * reports each outcome to the view. destroy cancels by the last tag used and drops the view, after
 * which late callbacks do nothing.
 */
package com.vivo.wallet.bookkeep.presenter;

import com.vivo.wallet.base.network.NetworkClient;
import com.vivo.wallet.base.network.callback.ResultCallback;
import com.vivo.wallet.bookkeep.bean.BillClassDetailResult;
import com.vivo.wallet.bookkeep.bean.BillDetail;
import com.vivo.wallet.bookkeep.contract.BillDetailContract;
import com.vivo.wallet.bookkeep.utils.BookKeepLog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/** Loads the bills of one category (event name, income or expense) in a month, page by page. */
public class BillDetailPresenter {
    private static final String TAG = "BillDetailPresenter";
    private BillDetailContract.BillListView view;
    private final String eventName;
    private final int incomeOrExpenses;
    /**
     * Remembers the tag of the most recent request so destroy can pass it to NetworkClient.cancel;
     * it starts as TAG.
     */
    private Object lastTag = TAG;

    public BillDetailPresenter(BillDetailContract.BillListView view, String eventName, int incomeOrExpenses) {
        this.view = view;
        this.eventName = eventName;
        this.incomeOrExpenses = incomeOrExpenses;
    }

    /** @param dateType how year/month are meant by the server (passed through as given) */
    public void loadBillDetails(String tag, final int page, int pageSize, String year, String month,
                                String dateType, boolean firstLoad) {
        // A null tag falls back to TAG, and each call overwrites the remembered tag.
        lastTag = tag == null ? TAG : tag;
        NetworkClient.Builder request = BookkeepApi.request(BookkeepApi.BILL_CLASS_DETAIL, lastTag)
                .addParams("eventName", eventName)
                .addParams("incomeOrExpenses", String.valueOf(incomeOrExpenses))
                .addParams("pageNum", String.valueOf(page))
                .addParams("pageSize", String.valueOf(pageSize))
                .addParams("year", year)
                .addParams("month", month)
                .addParams("dateType", dateType);
        request.build().execute(new ResultCallback<BillClassDetailResult>() {
            @Override
            public void onResponse(BillClassDetailResult response, int id) {
                // A null view means destroy has run, so the reply is dropped.
                if (view == null) {
                    return;
                }
                // Only code "0" counts as success. A null reply or any other code reports the
                // requested page back through onLoadError.
                if (response == null || !"0".equals(response.getCode())) {
                    view.onLoadError(page);
                    return;
                }
                // Missing data or a missing bean list yields an empty list rather than null.
                List<BillDetail> bills = response.getData() != null && response.getData().getBeanList() != null
                        ? response.getData().getBeanList() : new ArrayList<>();
                // The next page is one past the requested one: loading page 3 tells the view to
                // ask for page 4.
                view.onLoadSuccess(bills, page, page + 1);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // Network failures are logged and, if the view is still attached, reported like a
                // bad reply.
                BookKeepLog.w(TAG, "loadBillDetails failed: " + e);
                if (view != null) {
                    view.onLoadError(page);
                }
            }
        });
    }

    public void destroy() {
        NetworkClient.cancel(lastTag);
        view = null;
    }
}

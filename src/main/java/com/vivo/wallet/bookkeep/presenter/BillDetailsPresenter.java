/*
 * Drives the bill page. Each load method sends one tagged request and turns its reply into a view
 * callback. Deletes build comma-joined id strings and, on success, announce the removal on the
 * EventBus instead of calling the view. Every tag used is recorded so detach can cancel them all
 * and drop the view. Callbacks skip the view once it is null, though a successful delete still
 * posts its event and a notice reply still stores its flag.
 */
package com.vivo.wallet.bookkeep.presenter;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.vivo.wallet.base.network.NetworkClient;
import com.vivo.wallet.base.network.callback.ResultCallback;
import com.vivo.wallet.base.network.model.NetworkResult;
import com.vivo.wallet.bookkeep.bean.BillClassDetailResult;
import com.vivo.wallet.bookkeep.bean.BillDetail;
import com.vivo.wallet.bookkeep.bean.BillSmartAccountNoticeResult;
import com.vivo.wallet.bookkeep.bean.BillSummary;
import com.vivo.wallet.bookkeep.contract.BillDetailsContract;
import com.vivo.wallet.bookkeep.event.BillChangeEvent;
import com.vivo.wallet.bookkeep.utils.AutoAccountUtils;
import com.vivo.wallet.bookkeep.utils.BookKeepLog;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/** Loads the bill page (summary, pages of bills, notice setting) and deletes bills on the server. */
public class BillDetailsPresenter {
    private static final String TAG = "BillDetailsPresenter";
    private BillDetailsContract.BillView view;
    /**
     * Distinct tags of every request sent since the last detach, in first-use order.
     */
    private final List<Object> tags = new ArrayList<>();

    /** Reply of the summary request. */
    static class SummaryResult extends NetworkResult {
        /**
         * Reads the summary from the reply's data field; success and message come from
         * NetworkResult.
         */
        @SerializedName("data") BillSummary data;
    }

    public BillDetailsPresenter(BillDetailsContract.BillView view) {
        this.view = view;
    }

    /**
     * Maps a null tag to TAG and records each tag once, so repeated calls with the same tag do not
     * grow the list.
     */
    private Object tag(String tag) {
        Object t = tag == null ? TAG : tag;
        if (!tags.contains(t)) {
            tags.add(t);
        }
        return t;
    }

    public void loadBillSummary(String tag) {
        BookkeepApi.request(BookkeepApi.BILL_SUMMARY, tag(tag)).build().execute(new ResultCallback<SummaryResult>() {
            @Override
            public void onResponse(SummaryResult response, int id) {
                if (view == null) {
                    return;
                }
                // A failed reply passes its message, or null when there is no reply at all.
                if (response != null && response.isSuccess()) {
                    view.onSummaryLoaded(response.data);
                } else {
                    view.onSummaryLoadFailed(response != null ? response.getMessage() : null);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                BookKeepLog.w(TAG, "loadBillSummary failed: " + e);
                if (view != null) {
                    view.onSummaryLoadFailed(null);
                }
            }
        });
    }

    /**
     * Requests one page. The view gets request type 1 for the first page (it replaces the list)
     * and 2 otherwise, and the page the next load-more asks for (the following page on success,
     * the same page on failure).
     */
    public void loadBillList(String tag, final int page, final int pageSize, final boolean firstPage) {
        BookkeepApi.request(BookkeepApi.BILL_LIST, tag(tag))
                .addParams("pageNum", String.valueOf(page))
                .addParams("pageSize", String.valueOf(pageSize))
                .build().execute(new ResultCallback<BillClassDetailResult>() {
                    @Override
                    public void onResponse(BillClassDetailResult response, int id) {
                        if (view == null) {
                            return;
                        }
                        // Only code "0" is success; otherwise the requested page is reported back
                        // unchanged.
                        if (response == null || !"0".equals(response.getCode())) {
                            view.onBillListLoadFailed(page);
                            return;
                        }
                        // A missing data field or bean list is treated as an empty page.
                        List<BillDetail> bills = response.getData() != null && response.getData().getBeanList() != null
                                ? response.getData().getBeanList() : new ArrayList<>();
                        // hasMore is judged by whether the page came back full. With pageSize 20,
                        // 20 bills gives true and 15 gives false. A full last page therefore leads
                        // to one more request, which returns fewer.
                        view.onBillListLoaded(bills, firstPage ? 1 : 2, page + 1, bills.size() >= pageSize);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        BookKeepLog.w(TAG, "loadBillList failed: " + e);
                        if (view != null) {
                            view.onBillListLoadFailed(page);
                        }
                    }
                });
    }

    /** Reads the server's bill-notice flag into the local settings, then tells the view. */
    public void loadNotificationSetting(String tag) {
        BookkeepApi.request(BookkeepApi.NOTICE_QUERY, tag(tag)).build()
                .execute(new ResultCallback<BillSmartAccountNoticeResult>() {
                    @Override
                    public void onResponse(BillSmartAccountNoticeResult response, int id) {
                        // The local flag is overwritten only by a successful reply with a
                        // non-empty informFlag; any other outcome keeps the stored value.
                        if (response != null && response.isSuccess() && response.getData() != null
                                && !TextUtils.isEmpty(response.getData().getInformFlag())) {
                            AutoAccountUtils.setRemindOpenFlag(response.getData().getInformFlag());
                        }
                        // The view is told on success and failure alike, and is not told whether
                        // the flag changed.
                        if (view != null) {
                            view.onNotificationSettingLoaded();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        BookKeepLog.w(TAG, "loadNotificationSetting failed: " + e);
                        if (view != null) {
                            view.onNotificationSettingLoaded();
                        }
                    }
                });
    }

    /** Deletes the bills; on success the page learns it through a batch-delete BillChangeEvent. */
    public void deleteBills(String tag, final List<BillDetail> bills) {
        // Joins the server ids with commas, skipping null bills: ids 11 and 12 give "11,12".
        StringBuilder globalUids = new StringBuilder();
        for (BillDetail bill : bills) {
            if (bill == null) {
                continue;
            }
            if (globalUids.length() > 0) {
                globalUids.append(',');
            }
            globalUids.append(bill.getGlobalUid());
        }
        // No local ids are sent. The event carries a copy of the list, including any null entries,
        // so later changes to the caller's list do not reach it.
        sendDelete(tag(tag), globalUids.toString(), "", new ArrayList<>(bills));
    }

    /** Deletes by id arrays (server ids and ids of bills kept on the device). */
    public void deleteBillsByIds(String[] globalUids, String[] localIds) {
        // Builds placeholder bills that each carry only one id, so the delete event names what was
        // removed without full bill data.
        List<BillDetail> removed = new ArrayList<>();
        StringBuilder global = new StringBuilder();
        StringBuilder local = new StringBuilder();
        if (globalUids != null) {
            for (String uid : globalUids) {
                if (TextUtils.isEmpty(uid)) {
                    continue;
                }
                // Empty ids are skipped and the rest comma-joined, so ["5", "", "7"] gives "5,7".
                global.append(global.length() > 0 ? "," : "").append(uid);
                BillDetail bill = new BillDetail();
                // An id that is not a number is still sent as text, but its placeholder gets 0
                // from parseLong.
                bill.setGlobalUid(parseLong(uid));
                removed.add(bill);
            }
        }
        if (localIds != null) {
            for (String localId : localIds) {
                if (TextUtils.isEmpty(localId)) {
                    continue;
                }
                local.append(local.length() > 0 ? "," : "").append(localId);
                BillDetail bill = new BillDetail();
                bill.setLocalId(parseLong(localId));
                removed.add(bill);
            }
        }
        // This path always uses the presenter's own TAG, so its requests are recorded and
        // cancelled by detach like the others.
        sendDelete(tag(TAG), global.toString(), local.toString(), removed);
    }

    private static long parseLong(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /**
     * Both id strings are always sent, even when empty.
     */
    private void sendDelete(Object tag, String globalUids, String localIds, final List<BillDetail> removed) {
        BookkeepApi.request(BookkeepApi.BILL_DELETE, tag)
                .addParams("globalIds", globalUids)
                .addParams("localIds", localIds)
                .build().execute(new ResultCallback<NetworkResult>() {
                    @Override
                    public void onResponse(NetworkResult response, int id) {
                        // Success is reported only through the patch-delete BillChangeEvent, which
                        // is posted whether or not a view is still attached.
                        if (response != null && response.isSuccess()) {
                            EventBus.getDefault().post(new BillChangeEvent(
                                    BillChangeEvent.EVENT_TYPE_BILL_PATCH_DELETE, removed));
                        } else if (view != null) {
                            // A failed reply passes its code and message, or empty strings when
                            // there is no reply.
                            view.onDeleteFailed(response != null ? response.getCode() : "",
                                    response != null ? response.getMessage() : "");
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        BookKeepLog.w(TAG, "delete failed: " + e);
                        if (view != null) {
                            // A network failure is reported with the fixed code 40001 and an empty
                            // message.
                            view.onDeleteFailed("40001", "");
                        }
                    }
                });
    }

    /** Stops the page's requests and drops the view. */
    public void detach() {
        // Every recorded tag is passed to NetworkClient.cancel before the list is emptied and the
        // view dropped.
        for (Object tag : tags) {
            NetworkClient.cancel(tag);
        }
        tags.clear();
        view = null;
    }
}

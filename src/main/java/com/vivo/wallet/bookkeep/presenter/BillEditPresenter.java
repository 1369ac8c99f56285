/*
 * Sends the bookkeeping editor's category and bill changes to the server and reports the results
 * to a BillEditContract view. Every request starts from BookkeepApi.request with a tag that tag()
 * also stores in lastTag, so detach() cancels requests carrying the last tag used and then drops
 * the view. Each callback checks the view for null because a response can arrive after detach. A
 * successful category save or delete updates CategoryManager before the view hears of it, and a
 * saved bill is posted on the default EventBus before the view is told. Messages fall back to
 * string resources through messageOr.
 */
package com.vivo.wallet.bookkeep.presenter;

import android.text.TextUtils;

import com.vivo.wallet.base.network.NetworkClient;
import com.vivo.wallet.base.network.callback.ResultCallback;
import com.vivo.wallet.base.network.model.NetworkResult;
import com.vivo.wallet.base.utils.ToastUtils;
import com.vivo.wallet.bookkeep.R;
import com.vivo.wallet.bookkeep.bean.BillCategoryBean;
import com.vivo.wallet.bookkeep.bean.BillCategoryTypeBean;
import com.vivo.wallet.bookkeep.bean.BillDetail;
import com.vivo.wallet.bookkeep.bean.BillInfoResponse;
import com.vivo.wallet.bookkeep.contract.BillEditContract;
import com.vivo.wallet.bookkeep.event.BillChangeEvent;
import com.vivo.wallet.bookkeep.utils.BookKeepLog;
import com.vivo.wallet.bookkeep.utils.CategoryManager;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Bill editor: saves bills and the user's categories on the server, keeps the local category
 * list in step and announces saved bills with a BillChangeEvent.
 */
public class BillEditPresenter {
    private static final String TAG = "BillEditPresenter";
    private BillEditContract.IView view;
    /**
     * Starts as TAG so that detach() before any request still cancels with a non-null tag.
     */
    private Object lastTag = TAG;

    public BillEditPresenter(BillEditContract.IView view) {
        this.view = view;
    }

    /**
     * Replaces a null tag with TAG and remembers it for detach(); for example, tag(null) returns
     * TAG and leaves lastTag equal to TAG.
     */
    private Object tag(String tag) {
        lastTag = tag == null ? TAG : tag;
        return lastTag;
    }

    /** Loads the user's categories of the type (0 expense, 1 income) into CategoryManager. */
    public void loadCategories(String tag, final int type) {
        BookkeepApi.request(BookkeepApi.CATEGORY_LIST, tag(tag))
                .addParams("incomeOrExpenses", String.valueOf(type))
                .build().execute(new ResultCallback<BillCategoryTypeBean>() {
                    @Override
                    public void onResponse(BillCategoryTypeBean response, int id) {
                        // Only a successful response with data replaces the cached custom
                        // categories; otherwise CategoryManager keeps its current list.
                        if (response != null && response.isSuccess() && response.getData() != null) {
                            CategoryManager.getInstance().setCustomCategories(type, response.getData());
                        }
                        // The view gets a list even when the server reply was unusable, built from
                        // whatever CategoryManager now holds.
                        deliverCategories(type);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        BookKeepLog.w(TAG, "loadCategories failed: " + e);
                        // A network failure still delivers the cached categories, so the editor
                        // never waits without a list.
                        deliverCategories(type);
                    }
                });
    }

    /**
     * Type 0 selects the expense list and any other value selects the income list, so an
     * unexpected type such as 2 shows income categories.
     */
    private void deliverCategories(int type) {
        if (view == null) {
            return;
        }
        List<BillCategoryBean> list = type == 0 ? CategoryManager.getInstance().getExpenseCategories()
                : CategoryManager.getInstance().getIncomeCategories();
        view.onCategoriesLoaded(list, type);
    }

    /** Adds (empty old name) or renames a user category. */
    public void saveCategory(String tag, final String oldName, final String newName, final String eventCode, final int type) {
        BookkeepApi.request(BookkeepApi.CATEGORY_SAVE, tag(tag))
                .addParams("oldName", oldName)
                .addParams("newName", newName)
                .addParams("eventCode", eventCode)
                .addParams("incomeOrExpenses", String.valueOf(type))
                .build().execute(new ResultCallback<NetworkResult>() {
                    @Override
                    public void onResponse(NetworkResult response, int id) {
                        // A null response is treated as code "-1", the same code onError reports.
                        String code = response != null ? response.getCode() : "-1";
                        String message = response != null ? response.getMessage() : null;
                        if ("0".equals(code)) {
                            // The local cache changes only when the server accepted the save with
                            // code "0", keeping it in step with the server.
                            CategoryManager.getInstance().saveCustomCategory(oldName, newName, eventCode, type);
                        }
                        if (view != null) {
                            // A null or empty old name is reported as "", so for an add the view
                            // always receives a non-null old name.
                            view.onCategoryEdited(code, messageOr(message, "0".equals(code)), newName,
                                    TextUtils.isEmpty(oldName) ? "" : oldName);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (view != null) {
                            // On a network error the old name is always reported as "", even for a
                            // rename.
                            view.onCategoryEdited("-1", messageOr(null, false), newName, "");
                        }
                    }
                });
    }

    /**
     * Deletes the named category of the type on the server and, on code "0", from CategoryManager,
     * then reports the code and a message to the view.
     */
    public void deleteCategory(String tag, final String name, String eventCode, final int type) {
        BookkeepApi.request(BookkeepApi.CATEGORY_DELETE, tag(tag))
                .addParams("categoryName", name)
                .addParams("eventCode", eventCode)
                .addParams("incomeOrExpenses", String.valueOf(type))
                .build().execute(new ResultCallback<NetworkResult>() {
                    @Override
                    public void onResponse(NetworkResult response, int id) {
                        String code = response != null ? response.getCode() : "-1";
                        // A null response gives code "-1", so the cache is left untouched.
                        if ("0".equals(code)) {
                            CategoryManager.getInstance().removeCustomCategory(name, type);
                        }
                        if (view != null) {
                            view.onCategoryDeleted(code, messageOr(response != null ? response.getMessage() : null,
                                    "0".equals(code)));
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (view != null) {
                            view.onCategoryDeleted("-1", messageOr(null, false));
                        }
                    }
                });
    }

    /**
     * Prefers a non-empty server message; otherwise it reads a string resource through the BaseLib
     * context, for example (null, true) gives the bookkeep_operation_done text and ("", false) the
     * operation_failed text.
     */
    private static String messageOr(String message, boolean success) {
        if (!TextUtils.isEmpty(message)) {
            return message;
        }
        return com.vivo.ic.BaseLib.getContext().getString(
                success ? R.string.bookkeep_operation_done : R.string.operation_failed);
    }

    /**
     * Saves the bill. On success a BillChangeEvent tells the lists (add for a new bill, time
     * change when the date or time was edited, update otherwise) and the view gets the button
     * code it was started with; a failure shows a toast and keeps the editor open.
     */
    public void saveBill(String tag, final BillDetail bill, final boolean isNew, final int action,
                         final boolean timeModified) {
        // Loading is shown before the request, and both the response and error paths hide it
        // again.
        if (view != null) {
            view.showLoading();
        }
        BookkeepApi.request(BookkeepApi.BILL_SAVE, tag(tag))
                .addParams("guid", bill.getGlobalUid() > 0 ? String.valueOf(bill.getGlobalUid()) : null)
                .addParams("eventName", bill.getEventName())
                .addParams("createTime", String.valueOf(bill.getCreateTimestamp()))
                .addParams("timestamp", String.valueOf(bill.getUpdateTimestamp()))
                .addParams("incomeOrExpenses", String.valueOf(bill.getBillType()))
                .addParams("billContent", bill.getBillContent())
                .addParams("currencyData", bill.getCurrentData())
                .addParams("currencyType", bill.getCurrentType())
                .addParams("packageName", bill.getBillSource())
                .build().execute(new ResultCallback<BillInfoResponse>() {
                    @Override
                    public void onResponse(BillInfoResponse response, int id) {
                        if (view != null) {
                            view.hideLoading();
                        }
                        // A failed save only shows a toast; the view gets no save result, so the
                        // editor stays open with loading hidden.
                        if (response == null || !response.isSuccess()) {
                            ToastUtils.show(messageOr(response != null ? response.getMessage() : null, false));
                            return;
                        }
                        // isNew takes precedence over timeModified: isNew=false with
                        // timeModified=true gives EVENT_TYPE_BILL_CREATE_TIME_MODIFY, and
                        // isNew=true gives EVENT_TYPE_BILL_ADD whatever timeModified is.
                        String type = isNew ? BillChangeEvent.EVENT_TYPE_BILL_ADD
                                : timeModified ? BillChangeEvent.EVENT_TYPE_BILL_CREATE_TIME_MODIFY
                                : BillChangeEvent.EVENT_TYPE_BILL_UPDATE;
                        // The event is posted before the view is told, so listeners see the change
                        // before the view acts on the result.
                        EventBus.getDefault().post(new BillChangeEvent(type, bill));
                        if (view != null) {
                            // The action passed to saveBill is handed back unchanged, so the view
                            // can tell which button started the save.
                            view.onSaveBillResult(true, action);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network failure hides loading and shows the fallback failure text; the
                        // view gets no save result.
                        BookKeepLog.w(TAG, "saveBill failed: " + e);
                        if (view != null) {
                            view.hideLoading();
                        }
                        ToastUtils.show(messageOr(null, false));
                    }
                });
    }

    /**
     * Cancels before clearing the view; callbacks that still arrive find a null view and skip
     * their view calls.
     */
    public void detach() {
        NetworkClient.cancel(lastTag);
        view = null;
    }
}

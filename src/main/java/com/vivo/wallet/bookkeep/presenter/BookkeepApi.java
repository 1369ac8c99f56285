/*
 * Holds the bookkeeping server paths as constants and builds the starting request for every call.
 * request() sets the path and tag and adds the account's openid and uid, so callers add only their
 * endpoint parameters before build() and execute().
 */
package com.vivo.wallet.bookkeep.presenter;

import android.content.Context;

import com.vivo.ic.BaseLib;
import com.vivo.wallet.base.account.info.AccountInfo;
import com.vivo.wallet.base.network.NetworkClient;

/** Server paths of bookkeeping (under the wallet base URL) and the request every call starts from. */
public final class BookkeepApi {
    public static final String BILL_SUMMARY = "bookkeep/bill/summary";
    public static final String BILL_LIST = "bookkeep/bill/list";
    public static final String BILL_DELETE = "bookkeep/bill/delete";
    public static final String BILL_SAVE = "bookkeep/bill/save";
    public static final String BILL_CLASS_DETAIL = "bookkeep/bill/class/detail";
    public static final String NOTICE_QUERY = "bookkeep/notice/query";
    public static final String NOTICE_UPDATE = "bookkeep/notice/update";
    public static final String CATEGORY_LIST = "bookkeep/category/list";
    public static final String CATEGORY_SAVE = "bookkeep/category/save";
    public static final String CATEGORY_DELETE = "bookkeep/category/delete";
    public static final String REPORT_MONTH_BAR = "bookkeep/report/month/bar";
    public static final String REPORT_MONTH_STATISTICS = "bookkeep/report/month/statistics";
    public static final String SWITCH_UPDATE = "bookkeep/switch/update";

    /**
     * A private constructor keeps the class from being instantiated; it only holds constants and a
     * static factory.
     */
    private BookkeepApi() {
    }

    /** A request to the path with the user's openid and uid already set. */
    public static NetworkClient.Builder request(String path, Object tag) {
        // The context is needed only for AccountInfo.getUid; the openid is read without one.
        Context context = BaseLib.getContext();
        // The tag is what NetworkClient.cancel later matches, which is how presenters cancel their
        // pending requests.
        return NetworkClient.request().url(path).tag(tag)
                .addParams("openid", AccountInfo.getOpenId())
                .addParams("uid", AccountInfo.getUid(context));
    }
}

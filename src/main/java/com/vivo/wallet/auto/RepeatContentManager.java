/*
 * Decides whether a bill captured from a notification or an app page repeats one already recorded,
 * and tracks page-driven state that shapes that choice. updateStateByPage runs on each page change
 * and sets or clears in-memory flags for a cashier pass, a red packet cover, a payment code screen
 * and a com.unionpay credit repayment flow. shouldSkipBill, isNeedFilterCase and
 * isUnionPayCreditCardRepay then read those flags. Bills are kept per package in SpUtils:
 * notification bills in one JSON map, page bills under a per-package key. A new bill counts as a
 * repeat when its type and current data equal a cached one, and all state lives in the single
 * instance from getInstance.
 */
package com.vivo.wallet.auto;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vivo.robust.ChangeQuickRedirect;
import com.vivo.robust.PatchProxy;
import com.vivo.robust.PatchProxyResult;
import com.vivo.wallet.auto.analyzer.DyRedPacketConfigProvider;
import com.vivo.wallet.auto.analyzer.PageTextAnalyzer;
import com.vivo.wallet.auto.analyzer.RedPacketPageConfigProvider;
import com.vivo.wallet.auto.bean.request.AutoBillEntity;
import com.vivo.wallet.auto.bean.response.DyRedPacketEtcConfig;
import com.vivo.wallet.auto.bean.response.OtherConfig;
import com.vivo.wallet.auto.bean.response.PageAnalyzerConfig;
import com.vivo.wallet.auto.bean.response.WechatSendRedPacketConfig;
import com.vivo.wallet.auto.utils.CommonUtils;
import com.vivo.wallet.base.utils.LogUtils;
import com.vivo.wallet.base.utils.SpUtils;
import com.vivo.wallet.bookkeep.bean.billlist.BillDetail;
import com.vivo.wallet.bookkeep.utils.BillUtils;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import autoconfig.AutoConfigManager;

import unionrepay.UnionRepayHelper;

import common.TaskScheduler;
import common.JsonUtils;

/**
 * @Description: 账单重复内容管理
 **/
public class RepeatContentManager {
    /**
     * Passed to every PatchProxy.proxy call. Each method first asks PatchProxy and, when the
     * result is supported, returns that result without running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private static final String TAG = "bill.RepeatContentManager";
    /**
     * Prefix joined with the package name. It holds the JSON of the last bill cached from any page
     * other than notification, is read by getLastSuccessBill and is overwritten with an empty
     * string by removeCachedPushBill.
     */
    private static final String KEY_LAST_SUCCESS_BILL_DETAIL_HASH = "key_last_success_bill_detail_hash_";
    /**
     * Prefix joined with the package name, storing System.currentTimeMillis() at each
     * cacheLastSuccessBill write.
     */
    private static final String KEY_LAST_SUCCESS_BILL_TIME = "key_last_success_bill_time_";
    /**
     * One key for all packages: the whole package-to-bill map of notification bills is serialized
     * here as JSON on every change.
     */
    private static final String KEY_LAST_CACHED_PUSH_BILL = "key_last_cached_push_bill";

    /**
     * Holds the repayment page text with all whitespace stripped. restoreUnionRepayIfNeed compares
     * new text against it to recognise a return to the same page after an interruption.
     */
    private static final String KEY_UNION_PAY_CREDIT_REPAY_PAGE_TEXT_WHEN_INTERRUPT = "union_pay_credit_repay_page_text_when_interrupt";
    private long mUnionRepayStartTime; // 开始还款的时间
    private boolean mUnionPayCreditPaymentProcess; // 是否在云闪付还款流程中
    /**
     * Nonzero only between an interruption recorded in updateUnionCreditPayment and its restore,
     * timeout or reset; 0 means no interruption is pending.
     */
    private long mUnionRepayInterruptStartTime; // 开始还款被打断的时间

    /**
     * Set only through updateCashierFlag. Cleared after one use by shouldSkipBill,
     * handleNotificationAccurateTime and isUnionPayCreditCardRepay, and by a matching custom page.
     */
    private boolean mThroughCashier;
    /**
     * Set only through updateRedPacketCoverFlag. Cleared when a bill is confirmed through it in
     * confirmThroughRedPacketCashier or checkDyRedPacketReceiver, or by checkRedPacketCoverPage on
     * an unrelated page.
     */
    private boolean mThroughRedPacketCover;
    /**
     * Set only through updateInWechatPaymentCodePay(true). handleWechatPaymentCode clears it each
     * time it evaluates a result page, and updateWechatPaymentCodeFlag clears it on every page
     * except com.tencent.mm's UIPageFragmentActivity.
     */
    private boolean mInWechatPaymentCodePay;
    /**
     * The value compared with BillDetail.getCurrentData for later bills inside the repayment
     * window. It is set from a repay page match or a repayment bill, and resetMeiTuanRepay sets it
     * to the empty string, not null.
     */
    private String mMeiTuanCurrentData;
    /**
     * Wall-clock millis when mMeiTuanCurrentData was last set; 0 after resetMeiTuanRepay. The
     * window is measured from here.
     */
    private long mMeiTuanRepayTime;
    /**
     * Set only in checkMeiTuanRepay, from the config's other rules (with or without their own
     * regex). Until then it keeps its previous value, initially 0, and with a window of 0 no time
     * check in isNeedFilterCase passes.
     */
    private long mMeiTuanRepayDelayResetTime;

    /**
     * Loaded lazily from KEY_LAST_CACHED_PUSH_BILL by getCachedPushBills. It stays null while
     * nothing is stored or parsing fails, and cachePushBill then creates it.
     */
    private Map<String, BillDetail> mCachedPushBills = null;

    /**
     * Built in the constructor to call resetAllUnionRepayState. isUnionPayCreditCardRepay removes
     * and reposts it, so the reset fires unionRepayResetDelay ms after the latest repayment bill.
     */
    private final Runnable resetUnionRepayTask;

    /**
     * Reads the bill last stored by saveUnionPayCreditRepayBill, using the same last argument,
     * false, as that write. It returns null when nothing is stored or the JSON cannot be parsed;
     * the parse error is only logged.
     */
    public BillDetail getCachedUnionPayCreditRepayBill() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 825, new Class[0], BillDetail.class);
        if (result.isSupported) {
            return (BillDetail) result.result;
        }
        String json = SpUtils.getString("last_union_pay_credit_card_repay_bill", "", false);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return JsonUtils.fromJson(json, BillDetail.class);
        } catch (Exception e) {
            LogUtils.d(TAG, "getCachedUnionPayCreditRepayBill error:" + e);
            return null;
        }
    }

    /**
     * One-shot confirmation. When the red packet cover flag is set, it marks the bill as having an
     * accurate time and clears the flag, so a second call without a new cover page returns false.
     * A null entity returns false and leaves the flag unchanged.
     */
    public boolean checkDyRedPacketReceiver(AutoBillEntity autoBillEntity) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{autoBillEntity}, this, changeQuickRedirect, false, 846, new Class[]{AutoBillEntity.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (autoBillEntity == null || !this.mThroughRedPacketCover) {
            return false;
        }
        autoBillEntity.setHasAccurateTime(true);
        this.mThroughRedPacketCover = false;
        LogUtils.i(TAG, "checkDyRedPacketReceiver: confirm through dy red packet cover page");
        return true;
    }

    /**
     * Forgets both caches for the package. The page bill key is overwritten with an empty string,
     * and the package's entry is dropped from the notification map. The map is written back only
     * when it actually held that package.
     */
    public void removeCachedPushBill(String pkg) {
        if (PatchProxy.proxy(new Object[]{pkg}, this, changeQuickRedirect, false, 859, new Class[]{String.class}, Void.TYPE).isSupported || TextUtils.isEmpty(pkg)) {
            return;
        }
        SpUtils.putString(KEY_LAST_SUCCESS_BILL_DETAIL_HASH + pkg, "", true);
        Map<String, BillDetail> cachedPushBills = getCachedPushBills();
        if (cachedPushBills != null && !cachedPushBills.isEmpty() && cachedPushBills.containsKey(pkg)) {
            cachedPushBills.remove(pkg);
            SpUtils.putString(KEY_LAST_CACHED_PUSH_BILL, JsonUtils.toJson(cachedPushBills), true);
        }
    }

    /**
     * For packages BillUtils marks as page-text-cache packages, only that package's
     * PageTextAnalyzer entry is dropped. Otherwise, when the bill content contains either of two
     * marker strings, the whole cache is cleared. All other bills leave the cache untouched.
     */
    public void clearPageTextCache(@NonNull BillDetail billDetail, String pkg) {
        if (PatchProxy.proxy(new Object[]{billDetail, pkg}, this, changeQuickRedirect, false, 872, new Class[]{BillDetail.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (BillUtils.isPageTextCachePackage(pkg)) {
            PageTextAnalyzer.getPageTextCache().remove(pkg);
        } else if (!TextUtils.isEmpty(billDetail.getBillContent()) && (billDetail.getBillContent().contains("拼多多") || billDetail.getBillContent().contains("抖音"))) {
            PageTextAnalyzer.getPageTextCache().clear();
        }
    }

    /**
     * Returns whichever of the package's notification bill and page bill has the later
     * createTimestamp, the only one if just one exists, or null if neither does. On equal
     * timestamps the notification bill wins. Example: a page bill at 1000 and a push bill at 1500
     * gives the push bill.
     */
    public BillDetail getLastCachedBill(String pkg) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{pkg}, this, changeQuickRedirect, false, 858, new Class[]{String.class}, BillDetail.class);
        if (result.isSupported) {
            return (BillDetail) result.result;
        }
        BillDetail cachedPushBill = getCachedPushBill(pkg);
        BillDetail lastSuccessBill = getLastSuccessBill(pkg);
        if (lastSuccessBill == null || cachedPushBill == null) {
            return lastSuccessBill != null ? lastSuccessBill : cachedPushBill;
        }
        return lastSuccessBill.getCreateTimestamp() > cachedPushBill.getCreateTimestamp() ? lastSuccessBill : cachedPushBill;
    }

    /**
     * Returns the in-memory map, loading it with Gson from KEY_LAST_CACHED_PUSH_BILL on first use.
     * The same map object is handed out, so removeCachedPushBill mutates the cache directly and
     * must persist it itself. A missing or unreadable value leaves the result null, and the load
     * is retried on the next call.
     */
    public Map<String, BillDetail> getCachedPushBills() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 854, new Class[0], Map.class);
        if (result.isSupported) {
            return (Map) result.result;
        }
        Map<String, BillDetail> map = this.mCachedPushBills;
        if (map != null) {
            return map;
        }
        String json = SpUtils.getString(KEY_LAST_CACHED_PUSH_BILL, "", true);
        if (!TextUtils.isEmpty(json)) {
            try {
                // The anonymous TypeToken keeps the generic HashMap<String, BillDetail> type, so
                // Gson builds BillDetail values rather than generic maps.
                this.mCachedPushBills = (Map) new Gson().fromJson(json, new TypeToken<HashMap<String, BillDetail>>() {
                }.getType());
            } catch (Exception e) {
                LogUtils.i(TAG, "getLastCachedPushBill error:" + e);
            }
        }
        return this.mCachedPushBills;
    }

    /**
     * Parses the package's page bill JSON stored under KEY_LAST_SUCCESS_BILL_DETAIL_HASH. An empty
     * package gives null without reading storage.
     */
    public BillDetail getLastSuccessBill(String pkg) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{pkg}, this, changeQuickRedirect, false, 855, new Class[]{String.class}, BillDetail.class);
        if (result.isSupported) {
            return (BillDetail) result.result;
        }
        if (!TextUtils.isEmpty(pkg)) {
            return JsonUtils.fromJson(SpUtils.getString(KEY_LAST_SUCCESS_BILL_DETAIL_HASH + pkg, "", true), BillDetail.class);
        }
        return null;
    }

    /**
     * Looks the package up in the notification map. It gives null for an empty package, an absent
     * map or a missing entry.
     */
    public BillDetail getCachedPushBill(String pkg) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{pkg}, this, changeQuickRedirect, false, 853, new Class[]{String.class}, BillDetail.class);
        if (result.isSupported) {
            return (BillDetail) result.result;
        }
        if (!TextUtils.isEmpty(pkg)) {
            Map<String, BillDetail> cachedPushBills = getCachedPushBills();
            if (cachedPushBills != null) {
                return cachedPushBills.get(pkg);
            }
            return null;
        }
        return null;
    }

    public boolean isInWechatPaymentCodePay() {
        return this.mInWechatPaymentCodePay;
    }

    /**
     * A true result means the bill is abandoned. Only com.tencent.mm's LuckyMoneyDetailUI is
     * judged; other pages and a missing config keep the bill, and so does text not recognised as a
     * group red envelope. A group page is abandoned when its two amounts differ or its shown time
     * is not near now. Each regex comes from WechatSendRedPacketConfig when non-empty, else the
     * built-in default.
     */
    public boolean isNeedAbandonForLuckyMoneyDetail(String pkg, String page, String pageText) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{pkg, page, pageText}, this, changeQuickRedirect, false, 860, new Class[]{String.class, String.class, String.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (!"com.tencent.mm.plugin.luckymoney.ui.LuckyMoneyDetailUI".equals(page) || !"com.tencent.mm".equals(pkg)) {
            LogUtils.i(TAG, "isNeedAbandonForLuckyMoneyDetail not special page");
            return false;
        }
        WechatSendRedPacketConfig config = RedPacketPageConfigProvider.getWechatSendRedPacketConfig();
        if (config == null) {
            return false;
        }
        // matchesPattern requires a non-empty group 1, so a configured rule must capture something
        // in its first group.
        if (!matchesPattern(pageText, firstNonEmpty(config.getGroupRedEnvelopeRule(),
                ".*已存入零钱[^个]*?(\\d个红包|已领取.*?个)"))) {
            LogUtils.i(TAG, "not group red envelope page");
            return false;
        }
        // Group 1 is the amount shown at the top and group 2 the amount credited. They are
        // compared as strings, so 1.00 and 1.0 count as unequal. No match at all also counts as
        // unequal and abandons the bill.
        if (!isMoneyEqual(pageText, firstNonEmpty(config.getGroupRedExtractTwoMoneyRule(),
                "\\s+(?:.*的红包\\s+)?\\s*\\S+\\s*\uffe5?\\+?-?([0-9,]+\\.[0-9]+|[0-9,]+)\\s+元.*?已存入零钱.*?\\s+([0-9,]+\\.[0-9]+|[0-9,]+)元\\s+"))) {
            LogUtils.i(TAG, "money is not equal");
            return true;
        }
        // Group 1 may be a bare H:mm or a month-day form followed by the time;
        // isTimeNearSystemTime keeps only the part after the day character. No match abandons the
        // bill as well.
        if (!isTimeInText(pageText, firstNonEmpty(config.getGroupRedExtractTimeRule(),
                "元\\s*(\\d{1,2}月\\d{1,2}日\\s*\\d{1,2}:\\d{2}|\\d{1,2}:\\d{2})"))) {
            LogUtils.i(TAG, "time is not near");
            return true;
        }
        return false;
    }

    /**
     * Filters bills that belong to one repayment seen through several sources. A repayment bill
     * from the "wechat" or "alipay" source with its specific content is cached, filtered, and
     * opens the window. A "meiTuan" bill with the same current data inside the window is filtered
     * once, and every "meiTuan" bill closes the window. Bills from other sources with equal data
     * inside the window are filtered, and those whose content has the marker also restart it.
     */
    public boolean isNeedFilterCase(String pkg, BillDetail billDetail, String page, String pageText) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{pkg, billDetail, page, pageText}, this, changeQuickRedirect, false, 871, new Class[]{String.class, BillDetail.class, String.class, String.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (billDetail == null) {
            return false;
        }
        // && binds tighter than ||, so this reads as (wechat source and first content) or (alipay
        // source and second content).
        boolean isMeiTuanRepay = "wechat".equals(billDetail.getBillSource()) && "美团金融服务".equals(billDetail.getBillContent()) || "alipay".equals(billDetail.getBillSource()) && "美团金融".equals(billDetail.getBillContent());
        if (isMeiTuanRepay) {
            LogUtils.i(TAG, "isNeedFilterCase,isMeiTuanRepay, pkg is:" + pkg);
            this.mMeiTuanCurrentData = billDetail.getCurrentData();
            this.mMeiTuanRepayTime = System.currentTimeMillis();
            cacheSuccessBill(pkg, page, billDetail);
            return true;
        } else if ("meiTuan".equals(billDetail.getBillSource())) {
            String currentData = this.mMeiTuanCurrentData;
            // Example: a repayment seen at t=10000 with a window of 5000 ms. A "meiTuan" bill at
            // t=14000 with equal current data is filtered; one at t=15000 is not. While the window
            // is still 0, none pass.
            if (currentData != null && currentData.equals(billDetail.getCurrentData()) && System.currentTimeMillis() - this.mMeiTuanRepayTime < this.mMeiTuanRepayDelayResetTime) {
                LogUtils.i(TAG, "isNeedFilterCase, isMeiTuanRepay,billSource is meiTuan");
                cacheSuccessBill(pkg, page, billDetail);
                resetMeiTuanRepay();
                return true;
            }
            // A non-matching "meiTuan" bill still resets the state, so later bills from other
            // sources are no longer filtered against the old repayment.
            resetMeiTuanRepay();
            return false;
        } else {
            String currentData = this.mMeiTuanCurrentData;
            if (currentData == null || !currentData.equals(billDetail.getCurrentData()) || System.currentTimeMillis() - this.mMeiTuanRepayTime >= this.mMeiTuanRepayDelayResetTime) {
                return false;
            }
            LogUtils.i(TAG, "isNeedFilterCase, isMeiTuanRepay,billSource is " + billDetail.getBillSource());
            // Only bills whose content contains the marker text refresh the window and are cached.
            // Others are filtered without being cached or moving the window.
            if (!TextUtils.isEmpty(billDetail.getBillContent()) && billDetail.getBillContent().contains("美团")) {
                this.mMeiTuanCurrentData = billDetail.getCurrentData();
                this.mMeiTuanRepayTime = System.currentTimeMillis();
                cacheSuccessBill(pkg, page, billDetail);
            }
            return true;
        }
    }

    /**
     * Filters a bill when any non-empty shop rule from AutoConfigManager yields a non-empty
     * CommonUtils.matcher result on the bill content; the loop stops at the first hit. A bill with
     * no content, or an empty rule list, is never filtered.
     */
    public boolean isNeedFilterByShop(BillDetail billDetail) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{billDetail}, this, changeQuickRedirect, false, 827, new Class[]{BillDetail.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        } else if (billDetail == null || TextUtils.isEmpty(billDetail.getBillContent())) {
            return false;
        } else {
            List<String> shopRules = AutoConfigManager.getInstance().getShopFilterRules();
            if (shopRules == null || shopRules.isEmpty()) {
                return false;
            }
            boolean isNeedFilter = false;
            for (String rule : shopRules) {
                if (!TextUtils.isEmpty(rule) && !TextUtils.isEmpty(CommonUtils.matcher(null, billDetail.getBillContent(), rule))) {
                    isNeedFilter = true;
                    break;
                }
            }
            LogUtils.i(TAG, "isNeedFilterByShop isNeedFilter=" + isNeedFilter);
            return isNeedFilter;
        }
    }

    /**
     * Returns true when the bill should be skipped as a repeat. The checks run in a fixed order:
     * an accurate-time notification, a cashier pass, a red packet cover pass, then a payment code
     * result page. Each of these caches the bill and returns false, and the first one that fires
     * wins. Only after them are ignore-sync bills and the cache comparison considered, so moving
     * that comparison earlier would let a cached match skip a bill a flag had confirmed.
     */
    public boolean shouldSkipBill(String pkg, @NonNull BillDetail billDetail, String page, String lastPage, String pageText) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{pkg, billDetail, page, lastPage, pageText}, this, changeQuickRedirect, false, 841, new Class[]{String.class, BillDetail.class, String.class, String.class, String.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        } else if (handleNotificationAccurateTime(billDetail, pkg, page)) {
            return false;
        } else {
            // A configured custom page empties the package's cached bills and clears the cashier
            // flag before the checks below. This means the cashier branch cannot fire for this
            // bill.
            if (matchesCustomPage(pkg, page, pageText)) {
                removeCachedPushBill(pkg);
                updateCashierFlag(false);
                // On this page the repayment window is also cleared, which ends any filtering in
                // isNeedFilterCase.
                if ("com.sankuai.eh.framework.EHContainerActivity".equals(page)) {
                    resetMeiTuanRepay();
                }
            }
            // The cashier flag is consumed here. It is cleared after one bill, so a later bill
            // needs a new pass.
            if (isThroughCashier()) {
                billDetail.setHasAccurateTime(true);
                LogUtils.i(TAG, "isSameBill: confirm through cashier");
                cacheSuccessBill(pkg, page, billDetail);
                updateCashierFlag(false);
                return false;
            } else if (confirmThroughRedPacketCashier(billDetail, pkg, page)) {
                return false;
            } else {
                if (handleWechatPaymentCode(billDetail, pkg, page, lastPage, pageText)) {
                    return false;
                }
                // An ignore-sync bill is cached and skipped, and its ignore-sync flag is cleared
                // on the object.
                if (billDetail.isIgnoreSyncServer()) {
                    cacheSuccessBill(pkg, page, billDetail);
                    billDetail.setIgnoreSyncServer(false);
                    return true;
                }
                // A bill matching either cached bill is skipped without re-caching, so the stored
                // createTimestamp stays that of the first sighting. A non-matching bill replaces
                // the cache.
                boolean isSameWithCachedBill = isSameWithCachedBill(billDetail, pkg);
                LogUtils.d(TAG, "isSameWithCachedBill=" + isSameWithCachedBill);
                if (!isSameWithCachedBill) {
                    cacheSuccessBill(pkg, page, billDetail);
                }
                return isSameWithCachedBill;
            }
        }
    }

    public boolean isThroughCashier() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 868, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        LogUtils.i(TAG, "isThroughCashier=" + this.mThroughCashier);
        return this.mThroughCashier;
    }

    public boolean isThroughRedPacketCover() {
        return this.mThroughRedPacketCover;
    }

    /**
     * A true result marks a com.unionpay bill as part of a credit card repayment. Inside the flow,
     * the bill is stored, the cashier flag is cleared and the delayed reset is rescheduled, unless
     * unionRepayInterval ms have passed since the start; that resets everything and returns false.
     * Outside the flow, a cashier pass gives false. Otherwise the bill counts when type and
     * current data equal the stored repayment bill.
     */
    public boolean isUnionPayCreditCardRepay(BillDetail billDetail, String pkg) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{billDetail, pkg}, this, changeQuickRedirect, false, 826, new Class[]{BillDetail.class, String.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (!"com.unionpay".equals(pkg)) {
            return false;
        }
        if (this.mUnionPayCreditPaymentProcess) {
            long interval = System.currentTimeMillis() - this.mUnionRepayStartTime;
            int repayInterval = AutoConfigManager.getInstance().getUnionRepayInterval();
            LogUtils.i(TAG, "interval = " + interval);
            // Example: an interval of 60000 ms with the flow started at t=0. A bill at t=59999 is
            // a repayment; at t=60000 the whole state is reset and false is returned.
            if (interval >= repayInterval) {
                resetAllUnionRepayState();
                return false;
            }
            LogUtils.i(TAG, "is unionPay credit repayment, do not record");
            saveUnionPayCreditRepayBill(billDetail);
            updateCashierFlag(false);
            int resetDelay = AutoConfigManager.getInstance().getUnionRepayResetDelay();
            // Removing before posting keeps only one pending reset, so each repayment bill pushes
            // the reset back to resetDelay ms from now.
            TaskScheduler.getInstance().removeCallbacks(this.resetUnionRepayTask);
            TaskScheduler.getInstance().postDelayed(this.resetUnionRepayTask, resetDelay);
            return true;
        } else if (isThroughCashier()) {
            return false;
        } else {
            if (billDetail == null) {
                return false;
            }
            BillDetail cachedUnionPayCreditRepayBill = getCachedUnionPayCreditRepayBill();
            if (cachedUnionPayCreditRepayBill == null) {
                return false;
            }
            boolean isSameWithCacheBill = cachedUnionPayCreditRepayBill.getBillType() == billDetail.getBillType() && TextUtils.equals(cachedUnionPayCreditRepayBill.getCurrentData(), billDetail.getCurrentData());
            LogUtils.i(TAG, "isUnionPayCreditCardRepay isSameWithCacheBill=" + isSameWithCacheBill);
            return isSameWithCacheBill;
        }
    }

    /**
     * Adds or replaces the package's notification bill in the shared map and writes the whole map
     * back, so a package keeps only its latest notification bill. The map is loaded first so
     * entries of other packages survive the write.
     */
    public void cachePushBill(String pkg, BillDetail billDetail) {
        if (PatchProxy.proxy(new Object[]{pkg, billDetail}, this, changeQuickRedirect, false, 852, new Class[]{String.class, BillDetail.class}, Void.TYPE).isSupported || billDetail == null || TextUtils.isEmpty(pkg)) {
            return;
        }
        // The assignment sits inside the condition: a null field triggers a load, and a null load
        // result is replaced by an empty map.
        if (this.mCachedPushBills == null && (this.mCachedPushBills = getCachedPushBills()) == null) {
            this.mCachedPushBills = new HashMap<>();
        }
        this.mCachedPushBills.put(pkg, billDetail);
        String json = JsonUtils.toJson(this.mCachedPushBills);
        if (!TextUtils.isEmpty(json)) {
            SpUtils.putString(KEY_LAST_CACHED_PUSH_BILL, json, true);
        }
    }

    /**
     * Looks for a repay amount in the page text. On a match, it stores the amount as
     * mMeiTuanCurrentData with the current time, opening the window isNeedFilterCase uses. The
     * window length is taken from otherConfig on every call, even when the text does not match.
     * Only the first match is used, and its group 1 is trimmed.
     */
    public boolean checkMeiTuanRepay(String pageText, @NonNull PageAnalyzerConfig pageAnalyzerConfig) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{pageText, pageAnalyzerConfig}, this, changeQuickRedirect, false, 870, new Class[]{String.class, PageAnalyzerConfig.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // A configured regex replaces this default only when non-empty, and it must capture the
        // amount in group 1.
        String meiTuanRepayReg = "立即还款\\s*\u00a5\\s*([0-9,]+\\.[0-9]+|[0-9,]+)\\s+修改.*?立即还款";
        if (pageAnalyzerConfig.otherConfig != null) {
            this.mMeiTuanRepayDelayResetTime = pageAnalyzerConfig.otherConfig.getMeiTuanRepayDelayResetTime();
        }
        if (pageAnalyzerConfig.otherConfig != null && !TextUtils.isEmpty(pageAnalyzerConfig.otherConfig.getMeiTuanRepayReg())) {
            meiTuanRepayReg = pageAnalyzerConfig.otherConfig.getMeiTuanRepayReg();
        }
        // pageText must not be null, because Pattern.matcher throws on null input.
        Matcher matcher = Pattern.compile(meiTuanRepayReg).matcher(pageText);
        if (!matcher.find() || TextUtils.isEmpty(matcher.group(1))) {
            return false;
        }
        this.mMeiTuanCurrentData = matcher.group(1).trim();
        this.mMeiTuanRepayTime = System.currentTimeMillis();
        return true;
    }

    public boolean isUnionPayCreditPaymentProcess() {
        return this.mUnionPayCreditPaymentProcess;
    }

    /**
     * Refreshes the three page-driven states on a page change. Each helper reads the same pkg and
     * page, and none depends on another's result.
     */
    public void updateStateByPage(String pkg, String page) {
        if (PatchProxy.proxy(new Object[]{pkg, page}, this, changeQuickRedirect, false, 833, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        checkRedPacketCoverPage(pkg, page);
        updateUnionCreditPayment(pkg, page);
        updateWechatPaymentCodeFlag(pkg, page);
    }

    /**
     * Uses the empty string rather than null, so the equals checks in isNeedFilterCase succeed
     * only for a bill whose current data is also empty. A time of 0 normally puts such bills
     * outside the window anyway.
     */
    public void resetMeiTuanRepay() {
        this.mMeiTuanCurrentData = "";
        this.mMeiTuanRepayTime = 0L;
    }

    /**
     * Routes by page: a "notification" bill goes to the per-package notification map, and any
     * other page goes to the per-package page bill key. isSameWithCachedBill checks the two caches
     * separately.
     */
    public void cacheSuccessBill(String pkg, String page, BillDetail billDetail) {
        if (PatchProxy.proxy(new Object[]{pkg, page, billDetail}, this, changeQuickRedirect, false, 857, new Class[]{String.class, String.class, BillDetail.class}, Void.TYPE).isSupported) {
            return;
        }
        if ("notification".equals(page)) {
            cachePushBill(pkg, billDetail);
        } else {
            cacheLastSuccessBill(pkg, billDetail);
        }
    }

    /**
     * Overwrites the package's page bill with the JSON of this bill and records the write time. An
     * empty package, a null bill or empty JSON writes nothing.
     */
    public void cacheLastSuccessBill(String pkg, BillDetail billDetail) {
        if (PatchProxy.proxy(new Object[]{pkg, billDetail}, this, changeQuickRedirect, false, 856, new Class[]{String.class, BillDetail.class}, Void.TYPE).isSupported || TextUtils.isEmpty(pkg) || billDetail == null) {
            return;
        }
        String json = JsonUtils.toJson(billDetail);
        if (TextUtils.isEmpty(json)) {
            return;
        }
        SpUtils.putString(KEY_LAST_SUCCESS_BILL_DETAIL_HASH + pkg, json, true);
        SpUtils.putLong(KEY_LAST_SUCCESS_BILL_TIME + pkg, System.currentTimeMillis(), true);
    }

    public void updateCashierFlag(boolean throughCashier) {
        if (PatchProxy.proxy(new Object[]{new Byte(throughCashier ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 867, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        LogUtils.i(TAG, "updateCashierFlag isThroughCashier=" + throughCashier);
        if (this.mThroughCashier != throughCashier) {
            this.mThroughCashier = throughCashier;
        }
    }

    /**
     * Handles each com.unionpay page's text. Outside the flow, it may restore an interrupted flow;
     * inside, it refreshes the saved text. Then, on UPActivityReactNative, text matching the repay
     * rule starts a new flow: the start time is set to now, the interruption is cleared, the text
     * is saved and UnionRepayHelper is notified.
     */
    public void setUnionPayCreditRepayment(String pkg, String page, String pageText) {
        if (PatchProxy.proxy(new Object[]{pkg, page, pageText}, this, changeQuickRedirect, false, 828, new Class[]{String.class, String.class, String.class}, Void.TYPE).isSupported || !"com.unionpay".equals(pkg)) {
            return;
        }
        LogUtils.i(TAG, "setUnionPayCreditRepayment mIsUnionPayCreditPaymentProcess=" + this.mUnionPayCreditPaymentProcess);
        if (!this.mUnionPayCreditPaymentProcess) {
            restoreUnionRepayIfNeed(pageText);
        } else {
            saveUnionRepayText(pageText);
        }
        // The default rule uses a lookahead to reject text containing either excluded phrase.
        // Group 1 must be non-empty, as matchesPattern requires.
        if ("com.unionpay.activity.react.UPActivityReactNative".equals(page) && !TextUtils.isEmpty(pageText)
                && matchesPattern(pageText, firstNonEmpty(AutoConfigManager.getInstance().getUnionRepayRule(),
                "^(?!.*(?:交易详情|账单详情)).*(信用卡还款).*?(确认还款).*"))) {
            LogUtils.i(TAG, "is union pay credit repayment");
            this.mUnionPayCreditPaymentProcess = true;
            this.mUnionRepayStartTime = System.currentTimeMillis();
            this.mUnionRepayInterruptStartTime = 0L;
            saveUnionRepayText(pageText);
            UnionRepayHelper.onRepayStart();
        }
    }

    /**
     * Stores one bill under the key read by getCachedUnionPayCreditRepayBill, replacing any
     * earlier one. A null bill or empty JSON is ignored.
     */
    public void saveUnionPayCreditRepayBill(BillDetail billDetail) {
        if (PatchProxy.proxy(new Object[]{billDetail}, this, changeQuickRedirect, false, 824, new Class[]{BillDetail.class}, Void.TYPE).isSupported || billDetail == null) {
            return;
        }
        String json = JsonUtils.toJson(billDetail);
        if (TextUtils.isEmpty(json)) {
            return;
        }
        SpUtils.putString("last_union_pay_credit_card_repay_bill", json, false);
    }

    public void updateRedPacketCoverFlag(boolean throughRedPacketCover) {
        if (PatchProxy.proxy(new Object[]{new Byte(throughRedPacketCover ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 836, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        LogUtils.i(TAG, "updateRedPacketCoverFlag throughRedPacketCover=" + throughRedPacketCover);
        if (this.mThroughRedPacketCover != throughRedPacketCover) {
            this.mThroughRedPacketCover = throughRedPacketCover;
        }
    }

    /**
     * Can only clear the flag. Every page change clears it except com.tencent.mm's
     * UIPageFragmentActivity, including an empty page. That page keeps the current value for
     * handleWechatPaymentCode.
     */
    public void updateWechatPaymentCodeFlag(String pkg, String page) {
        if (PatchProxy.proxy(new Object[]{pkg, page}, this, changeQuickRedirect, false, 838, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (!TextUtils.isEmpty(page) && "com.tencent.mm".equals(pkg)) {
            if (!"com.tencent.mm.framework.app.UIPageFragmentActivity".equals(page)) {
                updateInWechatPaymentCodePay(false);
                return;
            }
            return;
        }
        updateInWechatPaymentCodePay(false);
    }

    public void updateInWechatPaymentCodePay(boolean inWechatPaymentCodePay) {
        if (PatchProxy.proxy(new Object[]{new Byte(inWechatPaymentCodePay ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 837, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        LogUtils.d(TAG, "inWechatPaymentCodePay=" + inWechatPaymentCodePay);
        if (this.mInWechatPaymentCodePay != inWechatPaymentCodePay) {
            this.mInWechatPaymentCodePay = inWechatPaymentCodePay;
        }
    }

    // If both times fall in the same minute, take the seconds of the reference time.
    private static long alignSecondsIfSameMinute(long timestamp, long referenceTime) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Long(timestamp), new Long(referenceTime)}, null, changeQuickRedirect, true, 849, new Class[]{Long.TYPE, Long.TYPE}, Long.TYPE);
        if (result.isSupported) {
            return (Long) result.result;
        } else if (Build.VERSION.SDK_INT < 26) {
            return timestamp;
        } else {
            ZoneId systemDefault = ZoneId.systemDefault();
            LocalDateTime localDateTime = Instant.ofEpochMilli(timestamp).atZone(systemDefault).toLocalDateTime();
            LocalDateTime referenceDateTime = Instant.ofEpochMilli(referenceTime).atZone(systemDefault).toLocalDateTime();
            // The comparison uses calendar fields in the system zone, not the millisecond gap, so
            // 10:00:59 and 10:01:00 differ although they are one second apart.
            boolean sameMinute = localDateTime.getYear() == referenceDateTime.getYear() && localDateTime.getMonthValue() == referenceDateTime.getMonthValue() && localDateTime.getDayOfMonth() == referenceDateTime.getDayOfMonth() && localDateTime.getHour() == referenceDateTime.getHour() && localDateTime.getMinute() == referenceDateTime.getMinute();
            if (sameMinute) {
                // Example: a timestamp of 14:03:00 and a reference of 14:03:42.500 give
                // 14:03:42.000, since withNano(0) drops the milliseconds.
                return localDateTime.withSecond(referenceDateTime.getSecond()).withNano(0).atZone(systemDefault).toInstant().toEpochMilli();
            }
            return timestamp;
        }
    }

    /**
     * Returns a new copy of the configured cover pages. The result is null when there is no config
     * and empty when the config has no list; checkRedPacketCoverPage treats these two cases
     * differently.
     */
    private List<String> getDyRedPacketCoverPages() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 840, new Class[0], List.class);
        if (result.isSupported) {
            return (List) result.result;
        }
        DyRedPacketEtcConfig config = DyRedPacketConfigProvider.getDyRedPacketEtcConfig();
        if (config == null) {
            return null;
        }
        List<String> arrayList = new ArrayList<>();
        if (config.getRedPacketCoverPages() != null) {
            arrayList.addAll(config.getRedPacketCoverPages());
        }
        return arrayList;
    }

    /**
     * Every caller shares the one instance held by InstanceHolder.
     */
    public static RepeatContentManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * A null value and an empty value both fall back to the default.
     */
    private String firstNonEmpty(String value, String defaultValue) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{value, defaultValue}, this, changeQuickRedirect, false, 861, new Class[]{String.class, String.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }

    /**
     * Merges the cover pages and the receive-related pages into a new list. It is null only when
     * there is no config.
     */
    private List<String> getWechatRedPacketPages() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 839, new Class[0], List.class);
        if (result.isSupported) {
            return (List) result.result;
        }
        WechatSendRedPacketConfig config = RedPacketPageConfigProvider.getWechatSendRedPacketConfig();
        if (config == null) {
            return null;
        }
        List<String> arrayList = new ArrayList<>();
        if (config.getRedPacketCoverPage() != null) {
            arrayList.addAll(config.getRedPacketCoverPage());
        }
        if (config.getReceiveRedPacketRelativePage() != null) {
            arrayList.addAll(config.getReceiveRedPacketRelativePage());
        }
        return arrayList;
    }

    /**
     * The regex must define at least two groups, since group(2) throws otherwise. The result is
     * true only when both groups are non-empty and textually equal, and false when nothing
     * matches.
     */
    private boolean isMoneyEqual(String text, String regex) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{text, regex}, this, changeQuickRedirect, false, 863, new Class[]{String.class, String.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        Matcher matcher = Pattern.compile(regex).matcher(text);
        if (matcher.find()) {
            String realMoney = matcher.group(1);
            String moneyLast = matcher.group(2);
            LogUtils.i(TAG, "realMoney = " + realMoney + ", moneyLast = " + moneyLast);
            return !TextUtils.isEmpty(realMoney) && !TextUtils.isEmpty(moneyLast) && realMoney.equals(moneyLast);
        }
        return false;
    }

    /**
     * An empty page or empty text never matches; otherwise AutoConfigManager makes the decision.
     */
    private static boolean matchesCustomPage(String pkg, String page, String pageText) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{pkg, page, pageText}, null, changeQuickRedirect, true, 869, new Class[]{String.class, String.class, String.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        } else if (!TextUtils.isEmpty(page) && !TextUtils.isEmpty(pageText)) {
            return AutoConfigManager.getInstance().isCustomPageMatched(pkg, page, pageText);
        } else {
            return false;
        }
    }

    /**
     * Two bills are the same when their bill type and current data are equal; timestamps and all
     * other fields are ignored.
     */
    private boolean isSameBill(BillDetail billDetail, BillDetail otherBillDetail) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{billDetail, otherBillDetail}, this, changeQuickRedirect, false, 844, new Class[]{BillDetail.class, BillDetail.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        } else if (billDetail == null || otherBillDetail == null) {
            return false;
        } else {
            boolean baseMatch = otherBillDetail.getBillType() == billDetail.getBillType() && TextUtils.equals(otherBillDetail.getCurrentData(), billDetail.getCurrentData());
            LogUtils.i(TAG, "isSameBill baseMatch :" + baseMatch);
            return baseMatch;
        }
    }

    /**
     * The page cache is checked first, and the notification cache only if that fails. Both are per
     * package, and an empty package never matches.
     */
    private boolean isSameWithCachedBill(BillDetail billDetail, String pkg) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{billDetail, pkg}, this, changeQuickRedirect, false, 845, new Class[]{BillDetail.class, String.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return billDetail != null && !TextUtils.isEmpty(pkg) && (isSameWithCachedPageBill(billDetail, pkg) || isSameWithCachedPushBill(billDetail, pkg));
    }

    /**
     * A notification bill has an accurate time when the cashier flag is set, or when it equals the
     * latest cached bill in type and current data and came at least differentPayPushInterval ms
     * later. Example: with an interval of 3000 and a cache at 1000, a bill at 5000 gives a diff of
     * 4000 and is accurate; a bill at 3500 gives 2500 and is not. The cashier flag is only read
     * here.
     */
    private boolean isPushBillWithAccurateTime(BillDetail billDetail, String pkg) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{billDetail, pkg}, this, changeQuickRedirect, false, 851, new Class[]{BillDetail.class, String.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        } else if (billDetail == null) {
            return false;
        } else {
            if (isThroughCashier()) {
                LogUtils.i(TAG, "isPushBillHasAccurateTime through cashier");
                return true;
            }
            BillDetail lastCachedBill = getLastCachedBill(pkg);
            if (lastCachedBill == null) {
                LogUtils.d(TAG, "lastCachedBill null");
                return false;
            }
            boolean isSameBillWithCache = lastCachedBill.getBillType() == billDetail.getBillType() && TextUtils.equals(lastCachedBill.getCurrentData(), billDetail.getCurrentData());
            LogUtils.i(TAG, "isPushBillHasAccurateTime isSameBillWithCache=" + isSameBillWithCache);
            if (!isSameBillWithCache) {
                return false;
            }
            long timeDiff = billDetail.getCreateTimestamp() - lastCachedBill.getCreateTimestamp();
            int pushInterval = AutoConfigManager.getInstance().getDifferentPayPushInterval();
            LogUtils.d(TAG, "timeDiff=" + timeDiff + ",differentPayPushInterval=" + pushInterval);
            boolean timeMatch = timeDiff >= ((long) pushInterval);
            LogUtils.i(TAG, "isPushBillHasAccurateTime timeMatch=" + timeMatch);
            return timeMatch;
        }
    }

    /**
     * Compares only against the package's notification bill.
     */
    private boolean isSameWithCachedPushBill(BillDetail billDetail, String pkg) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{billDetail, pkg}, this, changeQuickRedirect, false, 843, new Class[]{BillDetail.class, String.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        } else if (billDetail != null && !TextUtils.isEmpty(pkg)) {
            BillDetail cachedPushBill = getCachedPushBill(pkg);
            if (cachedPushBill == null) {
                return false;
            }
            boolean isSameBill = isSameBill(cachedPushBill, billDetail);
            LogUtils.i(TAG, "isSameWithCachedPushBill isSame :" + isSameBill);
            return isSameBill;
        } else {
            return false;
        }
    }

    /**
     * Compares only against the package's page bill.
     */
    private boolean isSameWithCachedPageBill(BillDetail billDetail, String pkg) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{billDetail, pkg}, this, changeQuickRedirect, false, 842, new Class[]{BillDetail.class, String.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        } else if (billDetail != null && !TextUtils.isEmpty(pkg)) {
            BillDetail lastSuccessBill = getLastSuccessBill(pkg);
            if (lastSuccessBill == null) {
                return false;
            }
            boolean isSameBill = isSameBill(lastSuccessBill, billDetail);
            LogUtils.i(TAG, "isSameWithCachedPageBill isSame :" + isSameBill);
            return isSameBill;
        } else {
            return false;
        }
    }

    /**
     * Uses only the first match's group 1; no match counts as not near.
     */
    private boolean isTimeInText(String text, String regex) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{text, regex}, this, changeQuickRedirect, false, 864, new Class[]{String.class, String.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        Matcher matcher = Pattern.compile(regex).matcher(text);
        if (matcher.find()) {
            String extractTime = matcher.group(1);
            LogUtils.i(TAG, "extractTime = " + extractTime);
            return isTimeNearSystemTime(extractTime);
        }
        return false;
    }

    /**
     * The time is read as H:mm today, and the minutes from it to now must be below validPeriod,
     * which defaults to 2 when no config is present. Example: 14:03 against now 14:04:30 gives 1,
     * which is near. A time later than now gives a negative count and also passes. A date before
     * the time ("3月5日 14:03") is skipped; text that does not parse as H:mm, and any API level
     * below 26, gives false.
     */
    private boolean isTimeNearSystemTime(String time) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{time}, this, changeQuickRedirect, false, 865, new Class[]{String.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        try {
            if (Build.VERSION.SDK_INT >= 26) {
                PageAnalyzerConfig pageAnalyzerConfig = AutoConfigManager.getInstance().getPageAnalyzerConfig();
                OtherConfig otherConfig;
                int validPeriod;
                if (pageAnalyzerConfig != null && (otherConfig = pageAnalyzerConfig.otherConfig) != null) {
                    validPeriod = otherConfig.getRedPacketValidPeriod();
                } else {
                    validPeriod = 2;
                }
                // indexOf returns -1 when there is no day character, so substring(0) keeps the
                // whole text.
                LocalTime parse = LocalTime.parse(time.substring(time.indexOf('日') + 1).trim(), DateTimeFormatter.ofPattern("H:mm"));
                LocalTime now = LocalTime.now();
                // MINUTES.between truncates, so 14:03 to 14:05:59 gives 2, which fails with the
                // default period of 2.
                long between = ChronoUnit.MINUTES.between(parse, now);
                LogUtils.i(TAG, "minutesDifference = " + between);
                return between < ((long) validPeriod);
            }
            return false;
        } catch (Exception e) {
            LogUtils.e(TAG, "isTimeNearSysTime error = " + e.getMessage());
            return false;
        }
    }

    /**
     * Requires a find plus a non-empty group 1. A regex without any group makes group(1) throw, so
     * every rule passed here needs at least one group.
     */
    private boolean matchesPattern(String text, String regex) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{text, regex}, this, changeQuickRedirect, false, 862, new Class[]{String.class, String.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        Matcher matcher = Pattern.compile(regex).matcher(text);
        return matcher.find() && !TextUtils.isEmpty(matcher.group(1));
    }

    /**
     * Clears the saved page text and all three repayment fields but does not notify
     * UnionRepayHelper; resetAllUnionRepayState adds that call.
     */
    private void resetUnionRepayFlags() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 832, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        LogUtils.i(TAG, "resetAllUnionRepayFlags");
        SpUtils.putString(KEY_UNION_PAY_CREDIT_REPAY_PAGE_TEXT_WHEN_INTERRUPT, "", false);
        this.mUnionRepayInterruptStartTime = 0L;
        this.mUnionPayCreditPaymentProcess = false;
        this.mUnionRepayStartTime = 0L;
    }

    /**
     * Acts only while an interruption is pending. Text equal to the saved text resumes the flow
     * with a fresh start time. Any other text leaves the interruption pending until
     * unionRepayInterruptTimeout ms have passed, then drops it together with the saved text.
     */
    private void restoreUnionRepayIfNeed(String pageText) {
        if (PatchProxy.proxy(new Object[]{pageText}, this, changeQuickRedirect, false, 829, new Class[]{String.class}, Void.TYPE).isSupported || TextUtils.isEmpty(pageText)) {
            return;
        }
        LogUtils.i(TAG, "restoreUnionRepayIfNeed mUnionRepayInterruptStartTime=" + this.mUnionRepayInterruptStartTime);
        if (this.mUnionRepayInterruptStartTime == 0) {
            return;
        }
        // Whitespace is stripped the same way saveUnionRepayText does it, so changes in spacing
        // alone do not break the comparison.
        String compactText = pageText.replaceAll("\\s+", "");
        String savedText = SpUtils.getString(KEY_UNION_PAY_CREDIT_REPAY_PAGE_TEXT_WHEN_INTERRUPT, "", false);
        if (TextUtils.equals(savedText, compactText)) {
            LogUtils.i(TAG, "restoreUnionRepayIfNeed restore union repay");
            this.mUnionRepayStartTime = System.currentTimeMillis();
            this.mUnionPayCreditPaymentProcess = true;
            this.mUnionRepayInterruptStartTime = 0L;
            UnionRepayHelper.onRepayStart();
            return;
        }
        int interruptTimeout = AutoConfigManager.getInstance().getUnionRepayInterruptTimeout();
        // Example: a timeout of 30000 with the interruption at t=0. Other text at t=29999 keeps it
        // pending; at t=30000 it is dropped.
        if (System.currentTimeMillis() - this.mUnionRepayInterruptStartTime >= interruptTimeout) {
            LogUtils.i(TAG, "restoreUnionRepayIfNeed timeout");
            this.mUnionRepayInterruptStartTime = 0L;
            SpUtils.putString(KEY_UNION_PAY_CREDIT_REPAY_PAGE_TEXT_WHEN_INTERRUPT, "", false);
        }
    }

    /**
     * Used both by the delayed reset task and by the expiry check in isUnionPayCreditCardRepay.
     */
    private void resetAllUnionRepayState() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 831, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        resetUnionRepayFlags();
        UnionRepayHelper.onRepayReset();
    }

    /**
     * Empty text leaves the earlier saved text in place.
     */
    private void saveUnionRepayText(String pageText) {
        if (PatchProxy.proxy(new Object[]{pageText}, this, changeQuickRedirect, false, 830, new Class[]{String.class}, Void.TYPE).isSupported || TextUtils.isEmpty(pageText)) {
            return;
        }
        SpUtils.putString(KEY_UNION_PAY_CREDIT_REPAY_PAGE_TEXT_WHEN_INTERRUPT, pageText.replaceAll("\\s+", ""), false);
    }

    /**
     * Handles only "notification" bills. When the time is accurate, it marks the bill, consumes
     * the cashier flag and caches the bill in the notification map; shouldSkipBill then keeps the
     * bill.
     */
    private boolean handleNotificationAccurateTime(BillDetail billDetail, String pkg, String page) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{billDetail, pkg, page}, this, changeQuickRedirect, false, 850, new Class[]{BillDetail.class, String.class, String.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        } else if (billDetail == null || !"notification".equals(page)) {
            return false;
        } else {
            boolean isPushBillWithAccurateTime = isPushBillWithAccurateTime(billDetail, pkg);
            LogUtils.i(TAG, "isPushBillHasAccurateTime=" + isPushBillWithAccurateTime);
            if (!isPushBillWithAccurateTime) {
                return false;
            }
            billDetail.setHasAccurateTime(true);
            updateCashierFlag(false);
            cacheSuccessBill(pkg, page, billDetail);
            return true;
        }
    }

    /**
     * This method can only clear the flag; setting it is left to updateRedPacketCoverFlag(true). A
     * null page list, meaning no config, never clears it, while an empty list clears it on every
     * page. The flag is cleared only when no present list has the page.
     */
    private void checkRedPacketCoverPage(String pkg, String page) {
        if (PatchProxy.proxy(new Object[]{pkg, page}, this, changeQuickRedirect, false, 835, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Any other package, or an empty page, clears the flag at once without consulting the page
        // lists.
        if (TextUtils.isEmpty(page) || !("com.tencent.mm".equals(pkg) || "com.ss.android.ugc.aweme".equals(pkg))) {
            updateRedPacketCoverFlag(false);
            return;
        }
        List<String> wechatRedPacketPages = getWechatRedPacketPages();
        List<String> dyRedPacketCoverPages = getDyRedPacketCoverPages();
        boolean inWechatPages = wechatRedPacketPages != null && wechatRedPacketPages.contains(page);
        boolean inDyPages = dyRedPacketCoverPages != null && dyRedPacketCoverPages.contains(page);
        if ((wechatRedPacketPages != null || dyRedPacketCoverPages != null) && !inWechatPages && !inDyPages) {
            updateRedPacketCoverFlag(false);
        }
    }

    /**
     * Leaving com.unionpay during the flow records an interruption instead of a reset, so the flow
     * can resume in restoreUnionRepayIfNeed. The listed com.fido.client page is ignored entirely.
     * Leaving while not in the flow clears all flags and saved text, unless an interruption is
     * still within unionRepayInterruptTimeout.
     */
    private void updateUnionCreditPayment(String pkg, String page) {
        if (PatchProxy.proxy(new Object[]{pkg, page}, this, changeQuickRedirect, false, 834, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (!"com.unionpay".equals(pkg)) {
            // This pass applies only while the flow is active; outside the flow, that page falls
            // through to the checks below like any other.
            if (this.mUnionPayCreditPaymentProcess && "com.fido.client".equals(pkg) && "com.noknok.android.uaf.framework.service.UafActivity".equals(page)) {
                return;
            }
            if (this.mUnionPayCreditPaymentProcess) {
                LogUtils.i(TAG, "updateUnionCreditPayment union repay interrupt");
                this.mUnionPayCreditPaymentProcess = false;
                this.mUnionRepayStartTime = 0L;
                this.mUnionRepayInterruptStartTime = System.currentTimeMillis();
            } else if (this.mUnionRepayInterruptStartTime != 0 && System.currentTimeMillis() - this.mUnionRepayInterruptStartTime < AutoConfigManager.getInstance().getUnionRepayInterruptTimeout()) {
                LogUtils.i(TAG, "updateUnionCreditPayment union repay interrupt pending, keep");
            } else {
                LogUtils.i(TAG, "updateUnionCreditPayment not union pay and not in repay progress, reset");
                resetUnionRepayFlags();
            }
        } else if (!TextUtils.isEmpty(page) && !page.contains("com.unionpay.activity.react.UPActivityReactNative") && !page.contains("com.unionpay.mobile.pay.activity.PayWalletActivity") && !page.contains("cn.com.union.fido.ui.finger.FingerOActivity")) {
            LogUtils.i(TAG, "updateUnionCreditPayment union pay but not repay relative page, reset");
            resetUnionRepayFlags();
        }
    }

    /**
     * Recognises a payment code result page in com.tencent.mm's UIPageFragmentActivity. The text
     * must match payCodeResultRule, and either the flag is set or the previous page was the
     * offline entrance. Any evaluation past the rule check clears the flag, match or not. On a
     * match, the bill gets an accurate time and is cached.
     */
    private boolean handleWechatPaymentCode(BillDetail billDetail, String pkg, String page, String lastPage, String pageText) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{billDetail, pkg, page, lastPage, pageText}, this, changeQuickRedirect, false, 848, new Class[]{BillDetail.class, String.class, String.class, String.class, String.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        } else if (billDetail == null || !"com.tencent.mm".equals(pkg) || !"com.tencent.mm.framework.app.UIPageFragmentActivity".equals(page) || TextUtils.isEmpty(pageText)) {
            return false;
        } else {
            String payCodeResultRule = AutoConfigManager.getInstance().getPayCodeResultRule();
            if (TextUtils.isEmpty(payCodeResultRule)) {
                return false;
            }
            String payCodeResultMatch = CommonUtils.matcher(null, pageText, payCodeResultRule);
            LogUtils.d(TAG, "mInWechatPaymentCodePay=" + this.mInWechatPaymentCodePay + ",payCodeResultMatch=" + payCodeResultMatch);
            // lastPage is compared in package/activity form, unlike page, which holds only the
            // activity name.
            boolean isPayCodeResult = !TextUtils.isEmpty(payCodeResultMatch) && (this.mInWechatPaymentCodePay || "com.tencent.mm/com.tencent.mm.plugin.offline.ui.WalletOfflineEntranceUI".equals(lastPage));
            this.mInWechatPaymentCodePay = false;
            if (!isPayCodeResult) {
                return false;
            }
            billDetail.setHasAccurateTime(true);
            cacheSuccessBill(pkg, page, billDetail);
            this.mInWechatPaymentCodePay = false;
            return true;
        }
    }

    /**
     * On LuckyMoneyDetailUI with the cover flag set, this marks the bill accurate and moves its
     * seconds to those of now when it falls in the current minute. It then caches the bill and
     * consumes the flag. The package is not checked here.
     */
    private boolean confirmThroughRedPacketCashier(BillDetail billDetail, String pkg, String page) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{billDetail, pkg, page}, this, changeQuickRedirect, false, 847, new Class[]{BillDetail.class, String.class, String.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        } else if (billDetail == null || !"com.tencent.mm.plugin.luckymoney.ui.LuckyMoneyDetailUI".equals(page)) {
            return false;
        } else {
            if (!this.mThroughRedPacketCover) {
                return false;
            }
            billDetail.setHasAccurateTime(true);
            billDetail.setCreateTimestamp(alignSecondsIfSameMinute(billDetail.getCreateTimestamp(), System.currentTimeMillis()));
            cacheSuccessBill(pkg, page, billDetail);
            this.mThroughRedPacketCover = false;
            LogUtils.i(TAG, "isSameBill: confirm through red packet cashier");
            return true;
        }
    }

    /**
     * The constructor is private, so only InstanceHolder creates an instance. The lambda captures
     * this, so the reset task acts on that single instance.
     */
    private RepeatContentManager() {
        this.resetUnionRepayTask = () -> resetAllUnionRepayState();
    }

    /**
     * Holds the single instance. It is built when the JVM initialises this class, which it does
     * only once.
     */
    public static class InstanceHolder {
        private static final RepeatContentManager instance = new RepeatContentManager();

        static RepeatContentManager getInstance() {
            return instance;
        }
    }
}

/*
 * Exercises wallet components under Robolectric against the WalletBackend brought up by
 * Host.start. They include the no-disturb page, routed push and notification services, shortcut
 * and calendar demo screens, a card web page, the auto-bookkeeping duplicate and repay filters,
 * cashier helpers, two presenters and a lazy-loading fragment base. setUp starts the host and
 * empties DataReporter's static event list, so lastEvent sees only the current test's reports;
 * tearDown settles pending work and stops the backend. Backend-driven tests poll with waitFor,
 * while looper-driven ones advance the main looper themselves.
 */
package com.vivo.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.vivo.wallet.auto.RepeatContentManager;
import com.vivo.wallet.backend.WalletBackend;
import com.vivo.wallet.base.component.view.guidecomponent.GuideFactory;
import com.vivo.wallet.base.component.view.vivo.WalletMoveBoolButton;
import com.vivo.wallet.base.report.DataReporter;
import com.vivo.wallet.base.utils.SpUtils;
import com.vivo.wallet.bean.result.HomePageIconResult;
import com.vivo.wallet.bookkeep.bean.billlist.BillDetail;
import com.vivo.wallet.demo.ShortcutDemoActivity;
import com.vivo.wallet.demo.SystemCalendarDemoActivity;
import com.vivo.wallet.message.NoDisturbActivity;
import com.vivo.wallet.message.PushInitService;
import com.vivo.wallet.message.PushInitServiceImp;
import com.vivo.wallet.pay.activity.CashierActivity;
import com.vivo.wallet.pay.bean.response.PayWay;
import com.vivo.wallet.pay.util.AlipayPasswordFreeHelper;
import com.vivo.wallet.pay.util.CashierWeChatHelper;
import com.vivo.wallet.person.center.fragment.BaseLazyLoadFragment;
import com.vivo.wallet.presenter.HomePageIconPresenter;
import com.vivo.wallet.presenter.PointTaskPresenter;
import com.vivo.wallet.resources.bean.PayType;
import com.vivo.wallet.resources.bean.TransparentMessageInfo;
import com.vivo.wallet.resources.event.PayResultEvent;
import com.vivo.wallet.resources.utils.SwitchStatusUtils;
import com.vivo.wallet.service.h5.activity.BaseWebFragment;
import com.vivo.wallet.vivocard.fragment.H5Fragment;
import com.vivo.wallet.walletresources.route.NotificationService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import account.AccountManager;
import mvp.HomePageIconView;
import params.JumpParams;
import passwordfree.AlipayPasswordFreeCallback;

/** The wallet's own jobs outside bookkeeping: services, providers, screens, helpers and presenters. */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {
    /**
     * The Robolectric application for the current test, used as the context for routing, system
     * services and permissions.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Host.start();
        // so do the reported events
        java.lang.reflect.Field events = DataReporter.class.getDeclaredField("EVENTS");
        events.setAccessible(true);
        ((java.util.List<?>) events.get(null)).clear();
    }

    @After
    public void tearDown() throws Exception {
        // Settles in-flight work before the backend is stopped, so late requests don't run against
        // a stopped backend.
        com.vivo.wallet.Host.settle();
        WalletBackend.stop();
    }

    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // Delegates to Host.waitFor with a 20 ms interval, passing the description as a supplier.
        com.vivo.wallet.Host.waitFor(() -> what, Duration.ofMillis(20), condition);
    }

    private static DataReporter.Event lastEvent(String id) {
        // Scans every recent event and keeps overwriting found, so the latest match wins; the
        // result is null when nothing matches.
        DataReporter.Event found = null;
        for (DataReporter.Event e : DataReporter.getRecentEvents()) {
            if (e.eventId.equals(id)) {
                found = e;
            }
        }
        return found;
    }

    private static TextView findText(View root, String text) {
        // Depth-first search for an exact match on the full text. It returns the first match in
        // child order, or null.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static RecyclerView rows(NoDisturbActivity activity) {
        return activity.findViewById(R.id.no_disturb_recycler_view);
    }

    /**
     * The page answers its route; two message types give two rows (only the last without divider)
     * under the server's descriptions; turning row 1 on is stored and reported "1".
     */
    @Test
    public void noDisturbRowTurnedOnIsStoredAndReported() throws Exception {
        // Type "1" starts off, so the click below turns it on.
        SwitchStatusUtils.setSwitch("1", false);
        // Navigates by route path. Robolectric only records the start, so the intent is read back
        // and used to build the page.
        ARouter.getInstance().build("/message/no_describe_activity").navigation(app);
        android.content.Intent routed = shadowOf(app).getNextStartedActivity();
        assertEquals(NoDisturbActivity.class.getName(), routed.getComponent().getClassName());
        NoDisturbActivity activity = Robolectric.buildActivity(NoDisturbActivity.class, routed).setup().get();
        // Rows come from the backend asynchronously. Waiting for an adapter and exactly two
        // children covers both the answer and the layout.
        waitFor("rows", () -> rows(activity).getAdapter() != null && rows(activity).getChildCount() == 2);
        RecyclerView list = rows(activity);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.no_disturb_divider).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.no_disturb_divider).getVisibility());
        assertEquals("付款、退款和还款提醒", // the server's description of type 1
                ((TextView) list.getChildAt(0).findViewById(R.id.no_disturb_subtitle)).getText().toString());

        WalletMoveBoolButton button = list.getChildAt(0).findViewById(R.id.no_disturb_switch_button);
        assertFalse(button.isChecked());
        button.performClick();
        // The switch disables itself while the request is pending; becoming enabled again marks
        // the answer.
        assertFalse(button.isEnabled());
        waitFor("switch answered", button::isEnabled);
        assertTrue(SwitchStatusUtils.isSwitchOn("1"));
        // The stored flag, the reported status and the backend's copy of type 1 must all agree
        // that it is on.
        assertEquals("1", lastEvent("00031|033").params.get("status"));
        assertEquals("1", WalletBackend.state().messageTypes.get(0).get("switchValue").getAsString());
    }

    /** Off branch (API 33+): with the notification permission granted the server is told "0" and the row unchecks. */
    @Test
    public void noDisturbRowTurnedOffAfterPermission() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        NoDisturbActivity activity = Robolectric.buildActivity(NoDisturbActivity.class).setup().get();
        waitFor("rows", () -> rows(activity).getChildCount() == 2);
        // Row index 1 is type "2", which the backend's data starts as checked.
        WalletMoveBoolButton button = rows(activity).getChildAt(1).findViewById(R.id.no_disturb_switch_button);
        assertTrue(button.isChecked());
        button.performClick();
        // Waits for both unchecked and re-enabled, so the answer has been fully handled before the
        // checks.
        waitFor("switched off", () -> !button.isChecked() && button.isEnabled());
        assertFalse(SwitchStatusUtils.isSwitchOn("2"));
        assertEquals("0", lastEvent("00031|033").params.get("status"));
        assertEquals("0", WalletBackend.state().messageTypes.get(1).get("switchValue").getAsString());
    }

    /** Error path: a push error other than 8004 keeps the stored state and only re-enables the switch. */
    @Test
    public void noDisturbPushErrorKeepsState() throws Exception {
        SwitchStatusUtils.setSwitch("1", false);
        NoDisturbActivity activity = Robolectric.buildActivity(NoDisturbActivity.class).setup().get();
        waitFor("rows", () -> rows(activity).getChildCount() == 2);
        WalletBackend.state().messageTypes.remove(0); // the server no longer knows type "1": 60001
        WalletMoveBoolButton button = rows(activity).getChildAt(0).findViewById(R.id.no_disturb_switch_button);
        button.performClick();
        waitFor("switch answered", button::isEnabled);
        // Still off and no status event: the failed request neither stores nor reports.
        assertFalse(SwitchStatusUtils.isSwitchOn("1"));
        assertNull(lastEvent("00031|033"));
    }

    /** The push initialiser is found through ARouter by its type and starts push without an error. */
    @Test
    public void pushInitServiceIsRouted() {
        // Looked up by interface type, not by route path.
        PushInitService service = ARouter.getInstance().navigation(PushInitService.class);
        assertTrue(service instanceof PushInitServiceImp);
        service.init(app);
    }

    /** A pass-through message through the routed service posts one notification and logs "00030|033". */
    @Test
    public void transparentMessageBecomesNotification() {
        // navigation returns Object, so the routed service is cast.
        NotificationService service = (NotificationService) ARouter.getInstance().build("/message/notification_service").navigation();
        TransparentMessageInfo info = new Gson().fromJson(
                "{\"msgId\":\"m1\",\"title\":\"还款提醒\",\"content\":\"本月账单已出\"}", TransparentMessageInfo.class);
        service.showTransparentMessage(app, info);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification; its title is the message title, and the report carries the
        // message id.
        assertEquals(1, shadowOf(manager).size());
        assertEquals("还款提醒", shadowOf(shadowOf(manager).getAllNotifications().get(0)).getContentTitle().toString());
        assertEquals("m1", lastEvent("00030|033").params.get("msg_id"));
    }

    /** Query when the launcher holds the shortcut: toast "isSuccess=true" and the decoded link. */
    @Test
    public void shortcutDemoQueryFindsPinnedShortcut() {
        // The result text must contain this exact string after "originDecodeUri=", %26 escapes
        // included.
        String uri = "vivowallet://com.vivo.wallet/common/base_web_activity?source=com.vivo.browser&page=com.vivo.browser.activity&ig=1&deep_link_green=1&tsd=1&web_url=https://m.recharge.example/recharge/mobile/center.html?type=mobileTab%26sink=1%26h5_spm=3_1_440_1_6_20221025%26channelId=18800000102";
        ShortcutManager shortcuts = app.getSystemService(ShortcutManager.class);
        // Pinned through the shadowed ShortcutManager before the demo starts, so the query finds
        // it.
        shortcuts.requestPinShortcut(new ShortcutInfo.Builder(app, "wallet_h5_recharge").setShortLabel("充值中心")
                .setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri))).build(), null);
        ShortcutDemoActivity activity = Robolectric.buildActivity(ShortcutDemoActivity.class).setup().get();
        activity.findViewById(ShortcutViewIds.queryButton).performClick();
        assertEquals("onCheckShortcut, isSuccess=true", ShadowToast.getTextOfLatestToast());
        TextView result = activity.findViewById(ShortcutViewIds.resultText);
        assertTrue(result.getText().toString(), result.getText().toString().contains("originDecodeUri=" + uri));
    }

    /** Stands in for the device's calendar provider: one visible calendar, events numbered from 1. */
    public static class CalendarProvider extends ContentProvider {
        /**
         * Inserted event values in insertion order; each insert returns the list size as its id,
         * so the first event is 1.
         */
        final List<ContentValues> events = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Every query returns a cursor with only an _ID column. Calendar paths get one row
            // with id 7; other paths get an empty cursor.
            MatrixCursor cursor = new MatrixCursor(new String[]{CalendarContract.Calendars._ID});
            if (uri.getPath().startsWith("/calendars")) {
                cursor.addRow(new Object[]{7L});
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            if (uri.getPath().startsWith("/events")) {
                events.add(values);
                // The first event insert returns events/1, the second events/2, and so on.
                return ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, events.size());
            }
            // Inserts on other paths get id 1 appended to the uri they were given.
            return ContentUris.withAppendedId(uri, 1);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Update and delete report zero rows changed.
            return 0;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    /** Add with a calendar present toasts "设置成功 <eventId>" and writes the fixed event. */
    @Test
    public void calendarDemoAddsEvent() {
        // Registering under the calendar authority routes the activity's resolver calls here.
        CalendarProvider calendar = Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY);
        SystemCalendarDemoActivity activity = Robolectric.buildActivity(SystemCalendarDemoActivity.class).setup().get();
        activity.findViewById(WalletIds.btnAddCalendar).performClick();
        // The toast carries the id from insert, which is 1 for the first event.
        assertEquals("设置成功 1", ShadowToast.getTextOfLatestToast());
        assertEquals("标题钱包测试1010", calendar.events.get(0).getAsString(CalendarContract.Events.TITLE));
        assertEquals("vivoWalletTest", calendar.events.get(0).getAsString(CalendarContract.Events.SYNC_DATA1));
    }

    /** Error path: no calendar on the device toasts "设置失败 ...". */
    @Test
    public void calendarDemoAddFailsWithoutCalendar() {
        // No provider is registered for the calendar authority here.
        SystemCalendarDemoActivity activity = Robolectric.buildActivity(SystemCalendarDemoActivity.class).setup().get();
        activity.findViewById(WalletIds.btnAddCalendar).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("设置失败 "));
    }

    /** JumpType 1 with an empty cache: the child web page loads the apply page under the "get card" title. */
    @Test
    public void cardH5PageLoadsApplyPage() {
        // A bare host activity; the fragment is added to its content view.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        H5Fragment fragment = new H5Fragment();
        Bundle args = new Bundle();
        args.putInt("jumpType", 1);
        fragment.setArguments(args);
        // commitNow attaches the parent synchronously. Idling the looper and executing the child
        // manager's pending transactions lets the web child attach before the search.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        fragment.getChildFragmentManager().executePendingTransactions();
        BaseWebFragment web = null;
        // If several web children exist, the last one wins.
        for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
            if (child instanceof BaseWebFragment) {
                web = (BaseWebFragment) child;
            }
        }
        assertNotNull(web);
        // The WebView shadow only records the last loadUrl; nothing is fetched.
        assertEquals("https://h5.wallet.example/wallet/card/apply.html",
                shadowOf((WebView) web.getView()).getLastLoadedUrl());
        assertNotNull(findText(fragment.getView(), activity.getString(com.vivo.wallet.vivocard.R.string.get_vivo_card)));
    }

    private static BillDetail bill(int type, String amount) {
        // Builds a bill with only the direction and amount set, e.g. bill(1, "12.50").
        return new Gson().fromJson("{\"incomeOrExpenses\":" + type + ",\"currencyData\":\"" + amount + "\"}", BillDetail.class);
    }

    /** The first bill is kept and cached for its package; the same bill again is skipped. */
    @Test
    public void repeatFilterSkipsSecondCopy() {
        RepeatContentManager manager = RepeatContentManager.getInstance();
        // First sight: not skipped, and a hash is cached under the key ending in the package name.
        assertFalse(manager.shouldSkipBill("com.x", bill(1, "12.50"), "PayResultActivity", null, "支付成功"));
        assertFalse(SpUtils.getString("key_last_success_bill_detail_hash_com.x", "", true).isEmpty());
        // Same package and same bill: skipped.
        assertTrue(manager.shouldSkipBill("com.x", bill(1, "12.50"), "PayResultActivity", null, "支付成功"));
        // another amount, or the same amount in another package, is a new bill
        assertFalse(manager.shouldSkipBill("com.x", bill(1, "13.00"), "PayResultActivity", null, "支付成功"));
        // Other package: its own key holds no hash, so the bill is not skipped.
        assertFalse(manager.shouldSkipBill("com.y", bill(1, "12.50"), "PayResultActivity", null, "支付成功"));
    }

    /** Rules: shop filter, empty content, empty package, and lucky-money pages. */
    @Test
    public void repeatFilterRules() {
        RepeatContentManager manager = RepeatContentManager.getInstance();
        // Shop rules are regular expressions in the stored config; matching bill content marks the
        // bill for filtering.
        SpUtils.putString("auto_bookkeep_config", "{\"shopFilterRules\":[\"美团.*\"]}", true);
        assertTrue(manager.isNeedFilterByShop(new Gson().fromJson("{\"billContent\":\"美团外卖\"}", BillDetail.class)));
        assertFalse(manager.isNeedFilterByShop(new Gson().fromJson("{\"billContent\":\"超市\"}", BillDetail.class)));
        // A bill without content is not filtered, nor is a null bill.
        assertFalse(manager.isNeedFilterByShop(bill(0, "1.00")));
        assertFalse(manager.isNeedFilterByShop(null));
        // An empty package writes no entry, so the bare key prefix stays absent.
        manager.cacheLastSuccessBill("", bill(0, "1.00"));
        assertFalse(SpUtils.prefs().contains("key_last_success_bill_detail_hash_"));
        // A page that is not the detail page is not abandoned.
        assertFalse(manager.isNeedAbandonForLuckyMoneyDetail("com.tencent.mm", "com.tencent.mm.ui.LauncherUI", "已存入零钱"));
    }

    /** A group red packet just received (time with date, e.g. "12月16日 9:05") with equal amounts is kept. */
    @Test
    public void luckyMoneyJustReceivedIsKept() {
        SpUtils.putString("auto_bookkeep_config", "{\"pageAnalyzerConfig\":{\"wechatSendRedPacketConfig\":{}}}", true);
        LocalDateTime now = LocalDateTime.now();
        // Built from the current clock in the page's format: unpadded hour, minutes zero-padded to
        // two digits.
        String time = now.getMonthValue() + "月" + now.getDayOfMonth() + "日 " + now.getHour() + ":" + String.format("%02d", now.getMinute());
        // The amount shown first (5.00) equals the receiver's listed amount, so the page is kept.
        String page = " 张三的红包 恭喜发财 5.00 元 已存入零钱，可直接消费 已领取2/3个，共8.00元 李四 5.00元 " + time + " ";
        RepeatContentManager manager = RepeatContentManager.getInstance();
        assertFalse(manager.isNeedAbandonForLuckyMoneyDetail("com.tencent.mm", "com.tencent.mm.plugin.luckymoney.ui.LuckyMoneyDetailUI", page));
        // another amount was stored than received: abandoned
        assertTrue(manager.isNeedAbandonForLuckyMoneyDetail("com.tencent.mm", "com.tencent.mm.plugin.luckymoney.ui.LuckyMoneyDetailUI",
                page.replace("李四 5.00元", "李四 3.00元")));
    }

    /** After a MeiTuan repay page (default rule, configured window) the MeiTuan bill of that amount is filtered once. */
    @Test
    public void meiTuanRepayFiltersItsBillOnce() {
        // Only the reset window is configured (60000 ms); the repay-page rule uses its defaults.
        com.vivo.wallet.auto.bean.response.PageAnalyzerConfig config = new Gson().fromJson(
                "{\"otherConfig\":{\"meiTuanRepayDelayResetTime\":60000}}", com.vivo.wallet.auto.bean.response.PageAnalyzerConfig.class);
        RepeatContentManager manager = RepeatContentManager.getInstance();
        // A repay page showing 300.00 arms the filter for that amount.
        assertTrue(manager.checkMeiTuanRepay("本期账单 立即还款 \u00a5 300.00 修改金额 立即还款", config));
        BillDetail bill = new Gson().fromJson("{\"packageName\":\"meiTuan\",\"currencyData\":\"300.00\"}", BillDetail.class);
        // The first matching bill is filtered and the second is not, so arming is used up by one
        // match.
        assertTrue(manager.isNeedFilterCase("com.sankuai.meituan", bill, "PayResultActivity", "支付成功"));
        assertFalse(manager.isNeedFilterCase("com.sankuai.meituan", bill, "PayResultActivity", "支付成功"));
    }

    /** The default UnionPay rule starts the repay flow on the confirm page, not on a bill-detail page. */
    @Test
    public void unionPayRepayFlowStartsOnConfirmPage() throws Exception {
        RepeatContentManager manager = RepeatContentManager.getInstance();
        // The repay flags are private state on a shared singleton, so they are reset by reflection
        // before and after the test.
        java.lang.reflect.Method reset = RepeatContentManager.class.getDeclaredMethod("resetUnionRepayFlags");
        reset.setAccessible(true);
        reset.invoke(manager);
        String page = "com.unionpay.activity.react.UPActivityReactNative";
        // Bill-detail text does not start the flow, even with the confirm words present.
        manager.setUnionPayCreditRepayment("com.unionpay", page, "账单详情 信用卡还款 确认还款");
        assertFalse(manager.isUnionPayCreditPaymentProcess());
        // Text with card, amount and confirm words starts the flow.
        manager.setUnionPayCreditRepayment("com.unionpay", page, "信用卡还款 招商银行 尾号1234 还款金额 100.00 确认还款");
        assertTrue(manager.isUnionPayCreditPaymentProcess());
        reset.invoke(manager);
    }

    /** A repay flow left for another app (two page events there) resumes on return to the same page. */
    @Test
    public void unionPayRepayResumesAfterInterruption() throws Exception {
        RepeatContentManager manager = RepeatContentManager.getInstance();
        java.lang.reflect.Method reset = RepeatContentManager.class.getDeclaredMethod("resetUnionRepayFlags");
        reset.setAccessible(true);
        reset.invoke(manager);
        String confirm = "com.unionpay.activity.react.UPActivityReactNative";
        String payPage = "com.unionpay.mobile.pay.activity.PayWalletActivity";
        String payText = "请输入支付密码 还款金额 100.00";
        manager.setUnionPayCreditRepayment("com.unionpay", confirm, "信用卡还款 招商银行 尾号1234 还款金额 100.00 确认还款");
        // Moving to the pay page within the same app keeps the flow.
        manager.updateStateByPage("com.unionpay", payPage);
        manager.setUnionPayCreditRepayment("com.unionpay", payPage, payText);
        assertTrue(manager.isUnionPayCreditPaymentProcess());
        // the user looks at a message and one more page there, then comes back
        manager.updateStateByPage("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        manager.updateStateByPage("com.tencent.mm", "com.tencent.mm.ui.chatting.ChattingUI");
        // Two page events in another app clear the flow.
        assertFalse(manager.isUnionPayCreditPaymentProcess());
        manager.updateStateByPage("com.unionpay", payPage);
        manager.setUnionPayCreditRepayment("com.unionpay", payPage, payText);
        // Returning to the same pay page with the same text resumes the flow.
        assertTrue(manager.isUnionPayCreditPaymentProcess());
        reset.invoke(manager);
    }

    /** -2 maps to 2 (cancel); a resume with no answer reports 3 after 300 ms; an answer ends the wait. */
    @Test
    public void weChatResultMapper() {
        ActivityController<CashierActivity> controller = Robolectric.buildActivity(CashierActivity.class).setup();
        List<Integer> results = new ArrayList<>();
        // Results are collected in the order the callback receives them.
        CashierWeChatHelper helper = new CashierWeChatHelper(controller.get(), results::add);
        PayResultEvent cancel = new PayResultEvent(-2);
        helper.onPayEvent(cancel); // not waiting: ignored
        // A null event is ignored too.
        helper.onPayEvent(null);
        assertTrue(results.isEmpty());
        helper.markWaiting();
        // While waiting, the answer -2 is reported as 2.
        helper.onPayEvent(cancel);
        assertEquals(List.of(2), results);
        // the answer ended the wait: a later resume reports nothing
        controller.pause().resume();
        // 400 ms is past the 300 ms timeout, and nothing new appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(List.of(2), results);

        helper.markWaiting();
        controller.pause().resume();
        // At 200 ms the timeout has not fired yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(1, results.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // By 400 ms the timeout has reported 3.
        assertEquals(List.of(2, 3), results);
        // a late answer after the timeout is not reported again
        helper.onPayEvent(new PayResultEvent(0));
        assertEquals(List.of(2, 3), results);

        // Each markWaiting arms a single answer: 0 maps to 0 and -1 maps to 1.
        helper.markWaiting();
        helper.onPayEvent(new PayResultEvent(0));
        helper.markWaiting();
        helper.onPayEvent(new PayResultEvent(-1));
        assertEquals(List.of(2, 3, 0, 1), results);
    }

    /** The offer shows the pay way's limits; positive confirms and closes; close only notifies. */
    @Test
    public void alipayPasswordFreeDialog() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<String> calls = new ArrayList<>();
        AlipayPasswordFreeHelper helper = new AlipayPasswordFreeHelper(activity);
        helper.setCallback(new AlipayPasswordFreeCallback() {
            @Override
            public void onClose() {
                calls.add("close");
            }

            @Override
            public void onConfirm() {
                calls.add("confirm");
            }

            @Override
            public void onCancel() {
                calls.add("cancel");
            }
        });
        // A null pay way shows no dialog.
        helper.showPasswordFreeDialog(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());

        // limitCountOfDay 5 and limitAmountOfOnce "200" fill the two numbers in the content text.
        helper.showPasswordFreeDialog(new Gson().fromJson("{\"limitCountOfDay\":5,\"limitAmountOfOnce\":\"200\"}", PayWay.class));
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("开通后每天可免密支付5笔，单笔不超过200元",
                ((TextView) dialog.findViewById(R.id.pay_free_content)).getText().toString());
        // Close only notifies; the dialog stays open.
        dialog.findViewById(R.id.pay_free_close).performClick();
        assertTrue(dialog.isShowing());
        // Positive notifies confirm, then dismisses once the looper runs.
        dialog.findViewById(R.id.pay_free_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // onCancel is not called in this sequence.
        assertEquals(List.of("close", "confirm"), calls);
    }

    /** The server's icons reach the view as network data; a failure reports showLoadFailed. */
    @Test
    public void homeIconsFromServer() throws Exception {
        List<Object[]> shown = new ArrayList<>();
        HomePageIconView view = new HomePageIconView() {
            @Override
            public void showHomePageIcons(HomePageIconResult result, boolean fromCache) {
                // fromCache is recorded so the network path can be checked for false.
                shown.add(new Object[]{result, fromCache});
            }

            @Override
            public void showLoadFailed(String code, String message) {
                shown.add(new Object[]{"failed"});
            }
        };
        new HomePageIconPresenter(view).loadDataFromNet("home");
        waitFor("icons", () -> !shown.isEmpty());
        HomePageIconResult result = (HomePageIconResult) shown.get(0)[0];
        assertEquals(Boolean.FALSE, shown.get(0)[1]);
        assertEquals("记账", result.mData.getIconList().get(0).getTitle());

        // With the backend stopped, the request fails and showLoadFailed is called.
        WalletBackend.stop();
        shown.clear();
        new HomePageIconPresenter(view).loadDataFromNet("home");
        waitFor("failure", () -> !shown.isEmpty());
        assertEquals("failed", shown.get(0)[0]);
    }

    /** After a points login the task's 5 points are toasted; later calls send nothing until setTaskRunning(false). */
    @Test
    public void pointTaskRewardsOnce() throws Exception {
        // An account of the pay application's type makes AccountManager.isLogin true.
        android.accounts.AccountManager.get(app).addAccountExplicitly(
                new android.accounts.Account("u1", com.vivo.pay.base.VivoNfcPayApplication.ACCOUNT_TYPE), null, null);
        assertTrue(AccountManager.isLogin());
        // Marks the jump source as a points login for the presenter to read.
        SpUtils.putString(JumpParams.KEY_JUMP_FROM, "points_login", false);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PointTaskPresenter presenter = new PointTaskPresenter(null);
        presenter.doPointTask("point/task/reward", activity);
        waitFor("reward toast", () -> "任务完成，获得5积分".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject account = WalletBackend.state().account;
        // The backend's rewardedTasks field shows that exactly one reward was paid.
        assertEquals(",10", account.get("rewardedTasks").getAsString());

        // the server would pay again, but the presenter sends nothing while the task ran
        account.addProperty("rewardedTasks", "");
        ShadowToast.reset();
        presenter.doPointTask("point/task/reward", activity);
        // Advances both the looper and real time, then checks that the field is still empty,
        // showing nothing was sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Thread.sleep(300);
        assertEquals("", account.get("rewardedTasks").getAsString());

        // Clearing the running flag lets the next call send again.
        presenter.setTaskRunning(false);
        presenter.doPointTask("point/task/reward", activity);
        waitFor("reward again", () -> "任务完成，获得5积分".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A person-center page as its subclasses build it. */
    public static class DayLimitFragment extends BaseLazyLoadFragment {
        /**
         * Bound in initView; loads counts calls to loadData.
         */
        TextView text;
        int loads;

        @Override
        protected int getLayoutId() {
            // Uses the cashier layout only to get a TextView to write into.
            return R.layout.pay_activity_cashier;
        }

        @Override
        protected void initView(View view) {
            text = view.findViewById(R.id.pay_cashier_amount);
        }

        @Override
        protected void loadData() {
            loads++;
        }

        /**
         * Builds a PayType with only dayLimit set and formats it through the base class.
         */
        void show(String dayLimit) {
            PayType card = new Gson().fromJson("{\"dayLimit\":\"" + dayLimit + "\"}", PayType.class);
            setDayLimitText(text, card);
        }
    }

    /** The base page inflates, inits and loads; day limit "5000" and "-1" texts. */
    @Test
    public void personCenterDayLimit() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DayLimitFragment fragment = new DayLimitFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Attaching the fragment triggers exactly one load.
        assertEquals(1, fragment.loads);
        fragment.show("5000");
        // 5000 is shown with two decimals; -1 is shown as unlimited.
        assertEquals("单日限额：5000.00元", fragment.text.getText().toString());
        fragment.show("-1");
        assertEquals("单日限额：不限", fragment.text.getText().toString());
    }

    /** The guide dismisser has no guide view to set, so dismiss, click and Back do nothing. */
    @Test
    public void guideFactoryWithoutGuideDoesNothing() {
        // A factory with no guide view set.
        GuideFactory factory = new GuideFactory();
        factory.dismiss();
        factory.onClick(new View(app));
        // onKey returns false, so Back is not consumed.
        assertFalse(factory.onKey(new View(app), android.view.KeyEvent.KEYCODE_BACK,
                new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK)));
    }
}

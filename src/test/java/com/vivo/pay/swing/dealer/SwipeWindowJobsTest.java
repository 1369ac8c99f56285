/*
 * Drives the swipe window through a host swipe activity under Robolectric. It checks which pages
 * and tabs the window builds from a card list, what it writes to SpUtils, and how refresh,
 * pay-code, pay-card, resume, tip and car-key events change the header page. Most tests wrap a
 * host's views in a SwipeCardManager through window(), then read the ViewPager2's
 * DoubleClickSwipeAdapter, whose item 0 is read as the HeaderCardData. setUp resets process-wide
 * state before each test, so a cached preferences holder or verify count from one test is not read
 * back in the next. Main-looper work is flushed with idle() after each step whose effect is
 * checked.
 */
package com.vivo.pay.swing.dealer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.vivo.pay.base.bean.CarKeyBleCarkeyListChange;
import com.vivo.pay.base.carkey.http.entities.CarKeyBleInstallCardItem;
import com.vivo.pay.base.common.util.SpUtils;
import com.vivo.pay.base.db.BankCardDao;
import com.vivo.pay.base.http.entities.ReturnMsg;
import com.vivo.pay.swing.R;
import com.vivo.pay.swing.activity.NewSwipeActivity;
import com.vivo.pay.swing.adapter.DoubleClickSwipeAdapter;
import com.vivo.wallet.base.component.view.vivo.WalletTabLayout;
import com.vivo.wallet.resources.bean.vivopay.NfcBankCardInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cardinfo.PayCodeResult;
import cardinfo.SwipeCard;
import helper.VerifyCounter;
import swipedata.HeaderCardData;

/** The double-click swipe window (pay header, car-key pages, pay-card choice, pay code, app hand-off). */
@RunWith(RobolectricTestRunner.class)
public class SwipeWindowJobsTest {

    @Before
    public void setUp() throws Exception {
        // per-process state: the app database and click guards, the swipe prefs holder, the failed-verify count
        com.vivo.wallet.Host.freshProcess();
        // Writes null into SpUtils' static sInstance by reflection, which drops the holder cached
        // during an earlier test.
        reset("com.vivo.pay.base.common.util.SpUtils", "sInstance");
        VerifyCounter.getInstance().reset();
    }

    /**
     * Writes null into a static field found by class name and field name. getDeclaredField sees
     * only fields declared on that class itself, so an inherited field throws
     * NoSuchFieldException. setAccessible is what lets a private field be written.
     */
    private static void reset(String cls, String field) throws Exception {
        Field f = Class.forName(cls).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /**
     * Runs every task already queued on the main looper without advancing its clock, so work
     * posted with a delay stays pending.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds a bank card told apart only by cardKeyPrimary and bankName, because every card gets
     * the same cardNo.
     */
    private static NfcBankCardInfo bank(String key, String name) {
        NfcBankCardInfo card = new NfcBankCardInfo();
        card.cardKeyPrimary = key;
        card.bankName = name;
        card.cardNo = "6222000011112222";
        return card;
    }

    /**
     * Builds a car-key card from an aid and a name. The pager test reads the aid back as
     * getCardKeyPrimary ("X", "Y").
     */
    private static CarKeyBleInstallCardItem car(String aid, String name) {
        CarKeyBleInstallCardItem car = new CarKeyBleInstallCardItem();
        car.aid = aid;
        car.cardName = name;
        return car;
    }

    /** A swipe activity to host a window (the card-bag page, so it has no window of its own). */
    private static NewSwipeActivity host() {
        // setup() takes the activity through create, start and resume before get() returns it.
        Intent intent = new Intent().putExtra(NewSwipeActivity.EXTRA_AID, "none");
        return Robolectric.buildActivity(NewSwipeActivity.class, intent).setup().get();
    }

    /** The window over the host's views, as the swipe activity builds it. */
    private static SwipeCardManager window(NewSwipeActivity a, List<SwipeCard> cards, Integer... supported) {
        SwipeCardManager m = new SwipeCardManager(a, a, null, cards);
        // The varargs are copied into a new ArrayList, so the window gets a resizable list, and a
        // call with no supported types passes an empty list rather than null.
        m.bindView(a.findViewById(R.id.swipe_window), a.findViewById(R.id.swing_tool_bar), null, null,
                new ArrayList<>(Arrays.asList(supported)), null);
        // Idling here lets callers read the pager and tabs straight away without idling
        // themselves.
        idle();
        return m;
    }

    private static DoubleClickSwipeAdapter pages(NewSwipeActivity a) {
        // The adapter is read back from the pager on every call, so helpers see whatever adapter
        // is currently set. A different adapter type would throw ClassCastException.
        ViewPager2 vp = a.findViewById(R.id.view_pager);
        return (DoubleClickSwipeAdapter) vp.getAdapter();
    }

    private static HeaderCardData header(NewSwipeActivity a) {
        // This is valid only when the window has a header page. The car-key-only test therefore
        // reads tabs and never calls this.
        return (HeaderCardData) pages(a).getData().get(0);
    }

    /** From the start: opened without a card, the swipe page is the window over the stored bank cards. */
    @Test
    public void doubleClickLaunchShowsTheStoredBankCardsInThePayHeader() {
        // The name is fully qualified because the DAO stores this bean type, which differs from
        // the imported NfcBankCardInfo. The card is saved before the activity starts, so the
        // activity finds one stored card.
        com.vivo.pay.base.bank.bean.NfcBankCardInfo stored = new com.vivo.pay.base.bank.bean.NfcBankCardInfo();
        stored.cardAcctNo = "A";
        stored.bankName = "Bank";
        stored.cardNo = "6222000011112222";
        stored.qrTokenId = "token";
        BankCardDao.getInstance().update(stored);
        // Unlike host(), the empty Intent carries no EXTRA_AID, so the activity builds its own
        // window and manager.
        NewSwipeActivity a = Robolectric.buildActivity(NewSwipeActivity.class, new Intent()).setup().get();
        idle();
        assertNotNull(a.getSwipeManager());
        assertEquals(1, pages(a).getItemCount());
        // Header type 3 and key "A" come from the stored card's cardAcctNo. The same pair is
        // written to the two pay preferences checked next, without any user choice.
        assertEquals(3, header(a).getCardType());
        assertEquals("A", header(a).getCardKeyPrimary());
        assertEquals(3, SpUtils.getInstance(a).getInt("key_sp_double_click_swipe_card_pay_type", -1));
        assertEquals("A", SpUtils.getInstance(a).getString("key_sp_double_click_swipe_card_pay_id", ""));
    }

    /** Header, then the car keys; tabs bank card + car names; the saved car key is the start page. */
    @Test
    public void pagerHoldsHeaderThenCarKeysAndOpensOnTheSavedCarKey() {
        NewSwipeActivity a = host();
        // Saving "Y" before the window is built makes the pager open on page 2: header at 0, "X"
        // at 1, "Y" at 2.
        SpUtils.getInstance(a).putString("key_sp_double_click_swipe_card_id", "Y");
        // Both bank cards fold into one header page that takes the first card, "A". The two car
        // keys follow in list order, giving 3 pages and 3 tabs.
        window(a, Arrays.<SwipeCard>asList(bank("A", "BankA"), bank("B", "BankB"), car("X", "Car1"), car("Y", "Car2")), 117);
        List<SwipeCard> data = pages(a).getData();
        assertEquals(3, data.size());
        assertEquals(3, header(a).getCardType());
        assertEquals("A", header(a).getCardKeyPrimary());
        assertEquals("X", data.get(1).getCardKeyPrimary());
        assertEquals("Y", data.get(2).getCardKeyPrimary());
        WalletTabLayout tabs = a.findViewById(R.id.tab_layout);
        assertEquals(3, tabs.getTabCount());
        assertEquals(a.getString(R.string.tab_bank_card), tabs.getTabAt(0).getText().toString());
        assertEquals("Car1", tabs.getTabAt(1).getText().toString());
        assertEquals("Car2", tabs.getTabAt(2).getText().toString());
        assertEquals(2, ((ViewPager2) a.findViewById(R.id.view_pager)).getCurrentItem());
        assertEquals(3, SpUtils.getInstance(a).getInt("key_sp_double_click_swipe_card_pay_type", -1));
        assertEquals("A", SpUtils.getInstance(a).getString("key_sp_double_click_swipe_card_pay_id", ""));
    }

    /** Without a header page each car key's tab carries its own name. */
    @Test
    public void carKeyTabsWithoutHeaderAreNotShifted() {
        NewSwipeActivity a = host();
        // With no bank card and no supported type, only the two car pages exist, so tab 0 is the
        // first car name rather than the bank-card tab.
        window(a, Arrays.<SwipeCard>asList(car("X", "Car1"), car("Y", "Car2")));
        WalletTabLayout tabs = a.findViewById(R.id.tab_layout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Car1", tabs.getTabAt(0).getText().toString());
        assertEquals("Car2", tabs.getTabAt(1).getText().toString());
    }

    /** Choosing WeChat in the pay-card sheet moves the header to 117 in state 5 and stores the choice. */
    @Test
    public void choosingWeChatInThePayCardSheetSwitchesTheHeader() {
        NewSwipeActivity a = host();
        SwipeCardManager m = window(a, Arrays.<SwipeCard>asList(bank("A", "BankA"), bank("B", "BankB")), 117, 118);
        // Opens the pay-card sheet from the header page. The 3 passed here equals the header's
        // card type.
        m.onSwitchCardClick(header(a), 3);
        idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        RecyclerView rows = sheet.findViewById(R.id.rv_pay_card);
        // Two bank cards plus supported types 117 and 118 give 5 rows here. Clicking row 2 is what
        // leaves the header on 117.
        assertEquals(5, rows.getAdapter().getItemCount());
        // Measuring with spec 0 (UNSPECIFIED) and laying out at 1000 x 2000 makes holders exist.
        // Otherwise findViewHolderForAdapterPosition returns null for a row that was never laid
        // out.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        rows.findViewHolderForAdapterPosition(2).itemView.performClick();
        idle();
        assertEquals(117, header(a).getPayCardType());
        assertEquals(5, header(a).getShowState());
        assertEquals(117, SpUtils.getInstance(a).getInt("key_sp_double_click_swipe_card_pay_type", -1));
        // The "x" default makes this assert fail if the pay-id key was never written. The choice
        // stores an empty id.
        assertEquals("", SpUtils.getInstance(a).getString("key_sp_double_click_swipe_card_pay_id", "x"));
        assertFalse(sheet.isShowing());
    }

    /** From the window: a refresh asks the payment stand-in (no code: state 6); a code shows (state 8). */
    @Test
    public void payCodeResultShowsTheCodeOrTheFailure() {
        com.vivo.pay.base.bank.bean.NfcBankCardInfo stored = new com.vivo.pay.base.bank.bean.NfcBankCardInfo();
        stored.cardAcctNo = "A";
        stored.bankName = "Bank";
        stored.qrTokenId = "token";
        BankCardDao.getInstance().update(stored);
        NewSwipeActivity a = Robolectric.buildActivity(NewSwipeActivity.class, new Intent()).setup().get();
        // This test uses the manager the activity created for itself instead of one built with
        // window().
        SwipeCardManager m = a.getSwipeManager();
        m.onRefreshClick(header(a));
        // A single idle does not produce the refresh result. The loop keeps idling until state 6
        // or until 30 s of wall time have passed.
        long end = System.currentTimeMillis() + 30_000;
        while (header(a).getShowState() != 6 && System.currentTimeMillis() < end) {
            idle();
        }
        assertEquals(6, header(a).getShowState());
        ReturnMsg<PayCodeResult> msg = new ReturnMsg<>();
        msg.code = "0";
        msg.data = new PayCodeResult();
        msg.data.payCode = "28123";
        // A ReturnMsg with code "0" and a pay code goes straight to the success callback. It moves
        // the header from 6 to 8 and exposes the code through the activity and the header view.
        m.onGetPayCodeSuccess(msg);
        idle();
        assertEquals(8, header(a).getShowState());
        assertEquals("28123", a.getPayCode());
        assertEquals("A", a.getPayCodeCard().cardKeyPrimary);
        // ViewPager2's child 0 is its internal RecyclerView. The holder at position 0 is the
        // header page, whose swing_header_code view shows the code.
        RecyclerView inner = (RecyclerView) ((ViewPager2) a.findViewById(R.id.view_pager)).getChildAt(0);
        TextView code = inner.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.swing_header_code);
        assertEquals("28123", code.getText().toString());
    }

    /** WeChat reached while waiting: state 8, and the swipe window is brought back 1 s later. */
    @Test
    public void reachingWeChatRelaunchesTheWindow() throws Exception {
        NewSwipeActivity a = host();
        // An empty card list with only type 117 supported still yields a header page of type 117
        // in state 5.
        SwipeCardManager m = window(a, new ArrayList<SwipeCard>(), 117);
        assertEquals(117, header(a).getCardType());
        assertEquals(5, header(a).getShowState());
        // A resume with a null component leaves the state at 5, while the named component below
        // moves it to 8.
        m.onActivityResumed(1, 0, null);
        assertEquals(5, header(a).getShowState());
        m.onActivityResumed(1, 0, new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI"));
        assertEquals(8, header(a).getShowState());
        // Advances the looper clock by 1000 ms so the delayed relaunch is due. The start can still
        // arrive later, so the loop polls for up to 30 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Intent relaunch = null;
        long end = System.currentTimeMillis() + 30_000;
        while (relaunch == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            relaunch = shadowOf(a).getNextStartedActivity();
        }
        assertNotNull(relaunch);
        assertEquals(NewSwipeActivity.class.getName(), relaunch.getComponent().getClassName());
        assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    /** The open-app tip shows at most 5 times. */
    @Test
    public void openAppTipShowsAtMostFiveTimes() {
        NewSwipeActivity a = host();
        SwipeCardManager m = window(a, new ArrayList<SwipeCard>(), 117);
        // A fresh ImageView is attached under the window root so the tip has an anchor in the view
        // tree.
        ImageView anchor = new ImageView(a);
        ((android.view.ViewGroup) a.findViewById(R.id.swipe_window)).addView(anchor);
        // Each of the six calls is followed by 4 s of looper time. The stored count ends at 5, one
        // short of the number of calls.
        for (int i = 0; i < 6; i++) {
            m.showThirdPayTips(anchor, 117);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        }
        assertEquals(5, SpUtils.getInstance(a).getInt("key_sp_show_wechat_alipay_tips_count", 0));
    }

    /** A car-key list change refreshes the car-key pages; a message change shows its toast. */
    @Test
    public void carKeyChangesRefreshPagesOrToast() {
        NewSwipeActivity a = host();
        SwipeCardManager m = window(a, Arrays.<SwipeCard>asList(bank("A", "BankA"), car("X", "Car1"), car("Y", "Car2")));
        // A one-element-per-value array lets the anonymous observer write results. The value -1
        // means no range change was seen.
        final int[] range = {-1, -1};
        pages(a).registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                range[0] = positionStart;
                range[1] = itemCount;
            }
        });
        // Change type 1 with no message notifies start 1 and count 2, the two car pages after the
        // header at 0.
        m.onBleCarKeyChanged(new CarKeyBleCarkeyListChange(1, null));
        assertEquals(1, range[0]);
        assertEquals(2, range[1]);
        // Type 2 carries text that becomes a toast. idle runs the queued work before the latest
        // toast is read.
        m.onBleCarKeyChanged(new CarKeyBleCarkeyListChange(2, "x"));
        idle();
        assertEquals("x", ShadowToast.getTextOfLatestToast());
    }
}

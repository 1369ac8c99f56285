/*
 * Robolectric tests of BankCardAdapter, the bank-card home list, hosted in a bare RecyclerView
 * inside a plain FragmentActivity, the way the card fragment would host it. show() attaches a
 * listener that records bind and open callbacks into the selected and verified lists, sets the
 * adapter, feeds it a BankCardModel and forces a 1080 by 6000 layout. Each test builds cards with
 * the card(i) fixture, sometimes stores them through BankCardDao, then checks pager position,
 * toasts, visibility, started intents or reported events. The static click-guard fields can be
 * reset by reflection through resetStaticQuietly.
 */
package com.vivo.pay.bank.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.vivo.pay.bank.BankResources;
import com.vivo.pay.bank.R;
import com.vivo.pay.bank.activity.BankManagerActivity;
import com.vivo.pay.bank.activity.VerifySmsCodeActivity;
import com.vivo.pay.bank.holder.CloudBankViewHolder;
import com.vivo.pay.bank.listener.BankCardListener;
import com.vivo.pay.bank.model.BankCardModel;
import com.vivo.pay.base.bank.bean.BankCloudCardModuleVos;
import com.vivo.pay.base.bank.bean.BannerVos;
import com.vivo.pay.base.bank.bean.MaintenanceMessage;
import com.vivo.pay.base.bank.bean.NfcBankCardInfo;
import com.vivo.pay.base.bank.http.entities.TsmLibData;
import com.vivo.pay.base.bank.tsm.BankLockManager;
import com.vivo.pay.base.db.BankCardDao;
import com.vivo.wallet.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs 16-20: the bank card home list (card carousel, function grid, status warning, cloud rows, banners). */
@RunWith(RobolectricTestRunner.class)
public class BankHomeAdaptersTest {

    /**
     * A bare host activity, created fresh in setUp, whose context, toasts and started activities
     * the assertions read.
     */
    private FragmentActivity activity;
    /**
     * Cards passed to onBindCard, in call order. Tests expect it to stay empty when binding is
     * refused.
     */
    private final List<NfcBankCardInfo> selected = new ArrayList<>();
    /**
     * Cards passed to onOpenCard. The maintenance test counts it to show that a blocked tap does
     * not reach the listener.
     */
    private final List<NfcBankCardInfo> verified = new ArrayList<>();

    /** As BankCardFragment handles the carousel's callbacks. */
    private final BankCardListener listener = new BankCardListener() {
        // Records the card so a test can check which card the bind entry reported.
        @Override
        public void onBindCard(NfcBankCardInfo cardInfo) {
            selected.add(cardInfo);
        }

        // Records the card so a test can check that the warning action reached the listener, and
        // how often.
        @Override
        public void onOpenCard(NfcBankCardInfo cardInfo) {
            verified.add(cardInfo);
        }

        // Deletes, record queries and index changes are ignored; no test here asserts them.
        @Override
        public void onDeleteCard(NfcBankCardInfo cardInfo) {
        }

        @Override
        public void onQueryRecord(NfcBankCardInfo cardInfo) {
        }

        @Override
        public void onSelectedIndexChanged(int position) {
        }
    };

    /**
     * Sets a static field by reflection. The null target works only because the field is static,
     * and setAccessible allows private fields. A wrong class or field name throws.
     */
    static void resetStatic(String className, String field, Object value) throws Exception {
        Field f = Class.forName(className).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Forgets the click guards' last click, so the next tap counts. */
    static void resetStaticQuietly() {
        // The checked reflection exceptions are wrapped in an IllegalStateException, so callers
        // need no throws clause and a renamed field fails loudly.
        try {
            // Writes these fixed values into each guard's last-click fields: -2 for the view ids,
            // 0 for the hash and the time.
            resetStatic("com.vivo.pay.bank.network.ClickDebouncer", "lastClickViewId", -2);
            resetStatic("com.vivo.pay.bank.network.ClickDebouncer", "lastClickViewHash", 0);
            resetStatic("com.vivo.pay.base.bank.util.BaseClickGuard", "lastViewId", -2);
            resetStatic("com.vivo.pay.base.bank.util.BaseClickGuard", "lastClickTime", 0L);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Before
    public void setUp() throws Exception {
        // The process is reset and routes are registered before any activity exists, so the
        // adapter's navigation starts from clean state.
        Host.freshProcess();
        Host.registerRoutes();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /**
     * Fixture card whose fields derive from i. For example, card(1) gives account "ACCT1", number
     * "0001", ref "V1" and aid "A000000333010101", the aid the SMS test expects. With two-digit i,
     * the number and aid each gain a digit.
     */
    private static NfcBankCardInfo card(int i) {
        NfcBankCardInfo c = new NfcBankCardInfo();
        c.cardAcctNo = "ACCT" + i;
        c.cardNo = "000" + i;
        c.bankName = "招商银行";
        c.cardType = "5";
        c.aid = "A00000033301010" + i;
        c.virtualCardRefId = "V" + i;
        c.vivopayCardStatus = "2";
        c.vivoPayIsBinded = "1";
        c.bindType = "1";
        return c;
    }

    /**
     * Cards numbered 1 through n; n = 0 gives an empty list.
     */
    private static List<NfcBankCardInfo> cards(int n) {
        List<NfcBankCardInfo> list = new ArrayList<>();
        for (int i = 1; i <= n; i++) {
            list.add(card(i));
        }
        return list;
    }

    /** As BankCardFragment.onViewCreated sets the adapter up and gives it the card list. */
    private RecyclerView show(BankCardAdapter adapter, BankCardModel model) {
        // The listener is set before the adapter is attached, and the content view before the
        // data, so the first bind already has a callback target and a window.
        RecyclerView recycler = new RecyclerView(activity);
        recycler.setLayoutManager(new LinearLayoutManager(activity));
        adapter.setBankListener(listener);
        recycler.setAdapter(adapter);
        // With no item animator, item changes apply at once, so the layout right after reflects
        // the new state.
        recycler.setItemAnimator(null);
        activity.setContentView(recycler, new ViewGroup.LayoutParams(1080, 6000));
        // Data is given only after attachment, as the fragment does; the -1 goes in as the second
        // argument unchanged.
        adapter.setCardData(model, -1);
        layout(recycler);
        return recycler;
    }

    /**
     * Idles, measures and lays out at exactly 1080 by 6000, then idles again so work posted during
     * layout runs. The tall height gives every row room to be laid out, so
     * findViewHolderForAdapterPosition finds it.
     */
    private static void layout(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 6000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static BankCardModel model(List<NfcBankCardInfo> cards) {
        BankCardModel model = new BankCardModel();
        model.cardInfoList = cards;
        return model;
    }

    /**
     * Each banner's title is "B" plus its 1-based index; the exposure check expects these titles
     * paired with their positions.
     */
    private static List<BannerVos> banners(int n) {
        List<BannerVos> list = new ArrayList<>();
        for (int i = 1; i <= n; i++) {
            BannerVos b = new BannerVos();
            b.title = "B" + i;
            b.picUrl = "https://img.example/big" + i + ".png";
            b.smallPicUrl = "https://img.example/small" + i + ".png";
            b.picLinkType = 1;
            b.picLink = "https://page.example/" + i;
            list.add(b);
        }
        return list;
    }

    /** Job 16: action "1" with card 3's account number opens card 3 and says a card was selected. */
    @Test
    public void carouselOpensTheTargetCard() {
        List<NfcBankCardInfo> cards = cards(3);
        RecyclerView list = show(new BankCardAdapter("1", "ACCT3"), model(cards));
        ViewPager2 pager = list.findViewById(BankResources.IdRes.cardPager);
        // "ACCT3" is the third card, so the pager's 0-based current item is 2.
        assertEquals(2, pager.getCurrentItem());
        assertEquals(activity.getString(BankResources.StringRes.TOAST_CARD_SELECTED), ShadowToast.getTextOfLatestToast());
    }

    /** Job 16: a swipe-state update opens the card it names, and only that one. */
    @Test
    public void swipeUpdateOpensTheNamedCard() {
        BankCardAdapter adapter = new BankCardAdapter(null, null);
        RecyclerView list = show(adapter, model(cards(3)));
        ViewPager2 pager = list.findViewById(BankResources.IdRes.cardPager);
        // "ACCT2" matches the second card, so the pager moves to index 1. The layout pass lets the
        // change apply before the check.
        adapter.updateSwipe(new com.vivo.pay.bank.event.CardSwipeUpdate("ACCT2", true));
        layout(list);
        assertEquals(1, pager.getCurrentItem());
        // No card has this account number, so the pager must stay on index 1.
        adapter.updateSwipe(new com.vivo.pay.bank.event.CardSwipeUpdate("UNKNOWN", true));
        layout(list);
        assertEquals(1, pager.getCurrentItem());
    }

    /** Job 16: the "bind" entry of an unbound card reports the card; a locked TSM refuses it. */
    @Test
    public void bindEntryReportsTheCardUnlessLocked() {
        NfcBankCardInfo card = card(1);
        card.vivoPayIsBinded = "0";
        card.isSupportBindCard2 = "1";
        RecyclerView list = show(new BankCardAdapter(null, null), model(new ArrayList<>(Arrays.asList(card))));
        View bind = list.findViewById(R.id.id_bind_button);
        assertEquals(View.VISIBLE, list.findViewById(R.id.id_bind_layout).getVisibility());

        // Lock data is saved under "V9", a ref that matches no shown card, and the tap is still
        // refused: the lock applies whatever card is tapped.
        BankLockManager.getInstance().saveTsmLibData("V9", new TsmLibData());
        bind.performClick();
        assertEquals(activity.getString(R.string.string_bind_not_allowed), ShadowToast.getTextOfLatestToast());
        assertTrue(selected.isEmpty());

        BankLockManager.getInstance().release("V9");
        // After the release, the main looper clock moves on one second before the second tap.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        bind.performClick();
        assertEquals(1, selected.size());
        assertEquals("ACCT1", selected.get(0).cardAcctNo);
        // After a bind is accepted, the bind layout hides.
        assertEquals(View.GONE, list.findViewById(R.id.id_bind_layout).getVisibility());
    }

    /** Job 16: a limit of 10 cards reached shows the limit toast; an empty list leaves no rows. */
    @Test
    public void cardLimitToastAndEmptyList() {
        // Action "4" with ten cards makes the adapter show the limit toast while binding the list.
        BankCardAdapter adapter = new BankCardAdapter("4", null);
        show(adapter, model(cards(10)));
        assertEquals(activity.getString(BankResources.StringRes.TOAST_CARD_LIMIT), ShadowToast.getTextOfLatestToast());
        // An empty list gives zero items, so not even the carousel row stays.
        adapter.setCardData(model(new ArrayList<>()), -1);
        assertEquals(0, adapter.getItemCount());
    }

    /** Job 17: a bound card in status 3 gets five entries with swipe disabled; "manage" opens its card. */
    @Test
    public void functionGridOfABoundCard() {
        NfcBankCardInfo card = card(1);
        card.vivopayCardStatus = "3";
        card.showSwipe = true;
        // The card is stored as well as passed in the model, so the grid sees the same status and
        // swipe flag from both.
        BankCardDao.getInstance().update(card);
        RecyclerView list = show(new BankCardAdapter(null, null), model(new ArrayList<>(Arrays.asList(card))));
        RecyclerView grid = list.findViewById(BankResources.IdRes.functionList);
        // The grid fills in after the first layout; a second pass gives its rows holders to find.
        layout(list);
        assertEquals(5, grid.getAdapter().getItemCount());
        // Position 0 is the swipe entry; it must be disabled for this card even though showSwipe
        // is true.
        TextView swipe = (TextView) grid.findViewHolderForAdapterPosition(0).itemView.findViewById(BankResources.IdRes.FUNCTION_TITLE);
        assertFalse(swipe.isEnabled());

        TextView manage = (TextView) grid.findViewHolderForAdapterPosition(3).itemView.findViewById(BankResources.IdRes.FUNCTION_TITLE);
        assertEquals(activity.getString(BankResources.StringRes.manageCard), manage.getText().toString());
        manage.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(BankManagerActivity.class.getName(), started.getComponent().getClassName());
        // The manage entry starts the manager page for this card's account number, read from the
        // started intent's extra.
        assertEquals("ACCT1", started.getStringExtra("extra_key_card_acct_no"));
    }

    /** Job 18: an unbound card (status 4) warns, and its button opens SMS verification for that card. */
    @Test
    public void unboundCardWarningOpensSmsVerify() {
        NfcBankCardInfo card = card(1);
        card.vivopayCardStatus = "4";
        card.cardPhoneNum = "138****0000";
        RecyclerView list = show(new BankCardAdapter(null, null), model(new ArrayList<>(Arrays.asList(card))));
        View warning = list.findViewById(BankResources.IdRes.warningWidget);
        assertEquals(View.VISIBLE, warning.getVisibility());
        // texts() joins every text in the warning, so the title only has to appear somewhere
        // inside it.
        assertTrue(texts(warning).contains(activity.getString(BankResources.StringRes.unboundTitle)));

        warning.findViewById(BankResources.IdRes.warningAction).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(VerifySmsCodeActivity.class.getName(), started.getComponent().getClassName());
        // The expected aid and masked phone come from card(1) and the phone set above, so the
        // intent carries this card's data.
        assertEquals("A000000333010101", started.getStringExtra("EXTRA_BANK_CARD_AID"));
        assertEquals("138****0000", started.getStringExtra("EXTRA_BANK_CARD_PHONE_NUM_MASK"));
    }

    /** Job 18: during maintenance the board shows and a warning tap only says so; status 8 asks to activate. */
    @Test
    public void maintenanceBlocksWarningActions() {
        NfcBankCardInfo card = card(1);
        card.vivopayCardStatus = "8";
        BankCardAdapter adapter = new BankCardAdapter(null, null);
        RecyclerView list = show(adapter, model(new ArrayList<>(Arrays.asList(card))));
        View action = list.findViewById(BankResources.IdRes.warningAction);
        action.performClick();
        // Before maintenance, the status 8 action reports the card through onOpenCard once.
        assertEquals(1, verified.size());

        // as the server's maintenance notice arrives
        MaintenanceMessage maintenance = new com.google.gson.Gson().fromJson(
                "{\"noticeStatus\":2,\"entraExpMsg\":\"系统维护中\"}", MaintenanceMessage.class);
        // The notice is parsed from JSON as the server's payload would be, then handed to the
        // adapter; the layout pass shows the board.
        adapter.setMaintenance(maintenance);
        layout(list);
        assertEquals(View.VISIBLE, list.findViewById(BankResources.IdRes.noticeBoard).getVisibility());
        // The clock moves one second before the second tap, which must only show the maintenance
        // toast.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        list.findViewById(BankResources.IdRes.warningAction).performClick();
        assertEquals(activity.getString(BankResources.StringRes.maintenanceTip), ShadowToast.getTextOfLatestToast());
        // Still one: the blocked tap did not call onOpenCard again.
        assertEquals(1, verified.size());
    }

    /** Job 19: a single cloud card shows its module rows with name and number. */
    @Test
    public void cloudCardShowsItsModules() {
        NfcBankCardInfo card = card(1);
        // dataType 1 marks the card as a cloud card, so its modules get their own rows after the
        // carousel row.
        card.dataType = 1;
        BankCardModel model = model(new ArrayList<>(Arrays.asList(card)));
        BankCloudCardModuleVos module = new BankCloudCardModuleVos();
        module.cardName = "交通卡";
        module.cardNo = "1234";
        model.cloudModules = new ArrayList<>(Arrays.asList(module));
        BankCardAdapter adapter = new BankCardAdapter(null, null);
        RecyclerView list = show(adapter, model);
        // One carousel row plus one row for the single module gives a count of 2.
        assertEquals(2, adapter.getItemCount());
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(1);
        assertTrue(row instanceof CloudBankViewHolder);
        assertEquals("交通卡", ((TextView) row.itemView.findViewById(BankResources.IdRes.tv_cloud_card_name)).getText().toString());
        // The number row is the formatted cloud_card_number string with "1234" filled in, not the
        // bare number.
        assertEquals(activity.getString(BankResources.StringRes.cloud_card_number, "1234"),
                ((TextView) row.itemView.findViewById(BankResources.IdRes.tv_cloud_card_number)).getText().toString());
    }

    /** Job 20: three banners use the three-slot layout; paging to another card rebuilds the banner row. */
    @Test
    public void bannersFollowTheSelectedCard() {
        BankCardAdapter adapter = new BankCardAdapter(null, null);
        // Banners are set before show(), so the first bind already lays out the banner row.
        adapter.setBanners(banners(3));
        RecyclerView list = show(adapter, model(cards(2)));
        // Two items: the carousel row at position 0 and the banner row at position 1. Two cards do
        // not give two rows.
        assertEquals(2, adapter.getItemCount());
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(View.VISIBLE, row.findViewById(BankResources.IdRes.bannerLayoutThree).getVisibility());
        assertEquals(View.GONE, row.findViewById(BankResources.IdRes.bannerLayoutTwo).getVisibility());
        // each banner reports its exposure with its 1-based position
        List<String> exposed = new ArrayList<>();
        // Reads the reporter's recent events and keeps only banner exposures, as "title@position".
        for (com.vivo.wallet.base.report.DataReporter.Event e : com.vivo.wallet.base.report.DataReporter.getRecentEvents()) {
            if ("bank_banner_expose".equals(e.eventId)) {
                exposed.add(e.params.get("title") + "@" + e.params.get("position"));
            }
        }
        // containsAll allows other or repeated events. The message lists what was seen if one is
        // missing.
        assertTrue(exposed.toString(), exposed.containsAll(Arrays.asList("B1@1", "B2@2", "B3@3")));

        ViewPager2 pager = list.findViewById(BankResources.IdRes.cardPager);
        // Pages to the second card without smooth scrolling, so the change is immediate before
        // layout.
        pager.setCurrentItem(1, false);
        layout(list);
        assertEquals(2, adapter.getItemCount());
        assertNotNull(list.findViewHolderForAdapterPosition(1));
        ViewGroup three = list.findViewHolderForAdapterPosition(1).itemView.findViewById(BankResources.IdRes.bannerLayoutThree);
        assertEquals(View.VISIBLE, three.getVisibility());
        // After the rebuild, the three-slot layout still holds one child per banner.
        assertEquals(3, three.getChildCount());
    }

    /**
     * Depth-first join of every TextView's text, each followed by '|'. For example, a group
     * holding texts "A" and "B" gives "A|B|". Buttons count too, being TextViews.
     */
    private static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        if (view instanceof TextView) {
            sb.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                sb.append(texts(group.getChildAt(i)));
            }
        }
        return sb.toString();
    }
}

/*
 * Robolectric tests that drive the bank screens and adapters: each test builds an activity, a
 * dialog or a bare RecyclerView, lays it out, taps rows or buttons and checks checked states,
 * enabled buttons and texts. setUp starts the Host and tearDown stops WalletBackend, and the
 * quick-bind and authorisation tests get their rows from that backend. Because those rows arrive
 * later, those tests poll with waitFor before touching any row. After each tap, the layout helper
 * is run again so that findViewHolderForAdapterPosition returns the rebound holders.
 */
package com.vivo.pay.bank.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.vivo.pay.bank.BankResources;
import com.vivo.pay.bank.ResourceIds;
import com.vivo.pay.bank.activity.AuthenticationActivity;
import com.vivo.pay.bank.activity.QuickBindCardActivity;
import com.vivo.pay.bank.fragment.QueryCardNumberDialogFragment;
import com.vivo.pay.bank.view.QueryGuideView;
import com.vivo.pay.base.bank.http.entities.SpanInfo;
import com.vivo.wallet.Host;
import com.vivo.wallet.backend.WalletBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Jobs 25, 28 and 30: the quick-bind card choice, the authorisation phone list and the card-number guide. */
@RunWith(RobolectricTestRunner.class)
public class BankScreenAdaptersTest {

    @Before
    public void setUp() throws Exception {
        // freshProcess is called before start, so start works on a reset process rather than on
        // whatever the previous test left behind.
        Host.freshProcess();
        Host.start();
    }

    @After
    public void tearDown() {
        // Stops the WalletBackend whose state the tests read and change, so it does not outlive
        // the test.
        WalletBackend.stop();
    }

    private static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        // Delegates to Host.waitFor with a label and a condition; the tests use it wherever list
        // contents are filled in after the screen is set up.
        com.vivo.wallet.Host.waitFor(what, done);
    }

    private static void layout(View view) {
        // Exact 1080x2400 specs give the tree a fixed phone-sized frame. Without a measure and
        // layout pass, the RecyclerView has no view holders and findViewHolderForAdapterPosition
        // returns null.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 2400);
        // Drains the main looper so that work posted during layout or by a preceding click runs
        // before the test inspects views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Job 25: the server's union cards are listed checked with their type; tapping rows unticks them. */
    @Test
    public void quickBindRowsToggleTheSelection() throws Exception {
        // The account property is set in the backend state before the activity is built, so it is
        // already in place when the screen loads its cards.
        WalletBackend.state().account.addProperty("authorizationStatus", "1");
        QuickBindCardActivity activity = Robolectric.buildActivity(QuickBindCardActivity.class,
                new Intent().putExtra("extra_key_hjbk_card_type", "01")).setup().get();
        RecyclerView list = activity.findViewById(BankResources.IdRes.cardList);
        // The backend state is expected to supply exactly two union cards; until they arrive the
        // adapter count stays below 2 and waitFor keeps polling.
        waitFor("cards listed", () -> list.getAdapter().getItemCount() == 2);
        layout(activity.getWindow().getDecorView());

        View row = list.findViewHolderForAdapterPosition(0).itemView;
        // Each row carries its bound SpanInfo as a tag under rl_card_item, so the test can check
        // the data object that the click later changes.
        SpanInfo first = (SpanInfo) row.getTag(BankResources.IdRes.rl_card_item);
        assertEquals("02", first.cardAttr);
        TextView title = row.findViewById(BankResources.IdRes.tv_bank_name);
        // A cardAttr of "02" is shown with the type word "信用卡", formatted together with the bank
        // name through bank_card_type_name.
        assertEquals(activity.getString(BankResources.StringRes.bank_card_type_name, first.bankName, "信用卡"), title.getText().toString());
        assertTrue(((CompoundButton) row.findViewById(BankResources.IdRes.cb_card_select)).isChecked());
        View next = activity.findViewById(BankResources.IdRes.nextButton);
        // Both cards start checked, so Next is enabled before any tap.
        assertTrue(next.isEnabled());

        // Tapping the row flips the tagged SpanInfo to unchecked. Next stays enabled because the
        // second card is still checked.
        row.performClick();
        // Layout is run again so that position 0's holder reflects the rebound, unchecked state.
        layout(activity.getWindow().getDecorView());
        assertFalse(first.isChecked);
        assertFalse(((CompoundButton) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(BankResources.IdRes.cb_card_select)).isChecked());
        assertTrue(next.isEnabled());

        // ticking off the second card too leaves nothing to bind
        ((CompoundButton) list.findViewHolderForAdapterPosition(1).itemView
                .findViewById(BankResources.IdRes.cb_card_select)).performClick();
        // With both cards unticked, Next turns disabled.
        layout(activity.getWindow().getDecorView());
        assertFalse(next.isEnabled());
    }

    /** Job 28: the account's reserved phone is listed masked; picking it checks the row and enables confirm. */
    @Test
    public void authorisationListPicksAReservedPhone() throws Exception {
        // Sets the biz_type extra to "1" when starting the authorisation screen.
        AuthenticationActivity activity = Robolectric.buildActivity(AuthenticationActivity.class,
                new Intent().putExtra("biz_type", "1")).setup().get();
        RecyclerView list = activity.findViewById(ResourceIds.id.rv_phone_list);
        // Two phone entries are expected from the backend, and the second one has no number.
        waitFor("phones listed", () -> list.getAdapter().getItemCount() == 2);
        layout(activity.getWindow().getDecorView());

        View row = list.findViewHolderForAdapterPosition(0).itemView;
        // The reserved phone is shown masked, with its middle four digits replaced by asterisks.
        assertEquals("138****1234", ((TextView) row.findViewById(BankResources.IdRes.TITLE)).getText().toString());
        assertEquals(activity.getString(BankResources.StringRes.AUTH_TYPE_3),
                ((TextView) row.findViewById(BankResources.IdRes.SUBTITLE)).getText().toString());
        View confirm = activity.findViewById(ResourceIds.id.btn_confirm);
        // No row is selected at first.
        assertFalse(((CompoundButton) row.findViewById(BankResources.IdRes.RADIO)).isChecked());

        // The click goes to the CONTAINER view inside the row, not to the row itself.
        row.findViewById(BankResources.IdRes.CONTAINER).performClick();
        layout(activity.getWindow().getDecorView());
        assertTrue(confirm.isEnabled());
        assertTrue(((CompoundButton) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(BankResources.IdRes.RADIO)).isChecked());

        // the entry without a number can't be selected
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(BankResources.IdRes.CONTAINER).performClick();
        layout(activity.getWindow().getDecorView());
        // Row 0 is still checked after tapping row 1, so the numberless entry neither takes the
        // selection nor clears it.
        assertTrue(((CompoundButton) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(BankResources.IdRes.RADIO)).isChecked());
    }

    /** Job 23: 13 digits enable the NFC button, a tap hands the number to the check; offline it only warns. */
    @Test
    public void cardNumberRowSubmitsTheNumber() {
        // This test hosts the adapter in a plain FragmentActivity; the view model is scoped to
        // that activity, so the adapter and the test share one instance.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        com.vivo.pay.bank.model.InputBankCardNumViewModel model = androidx.lifecycle.ViewModelProviders.of(activity)
                .get(com.vivo.pay.bank.model.InputBankCardNumViewModel.class);
        List<com.vivo.pay.base.bank.http.entities.BasicAdapterData> rows = new ArrayList<>();
        // A single row is created, with the input-card-number layout as its data.
        rows.add(new com.vivo.pay.base.bank.http.entities.BasicAdapterData(com.vivo.pay.bank.R.layout.layout_input_bank_num));
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(activity));
        // The last two constructor arguments are null because this row needs only the business
        // type, the rows and the model.
        list.setAdapter(new BindCardAdapter("1", rows, model, null, null));
        activity.setContentView(list);
        layout(list);

        com.vivo.pay.bank.view.BankCardEditView edit = list.findViewById(BankResources.IdRes.cardNumEditId);
        View nfc = list.findViewById(BankResources.IdRes.nfcButtonId);
        // With 12 digits the NFC button stays disabled, and with 13 it is enabled, so the
        // threshold lies between the two lengths.
        edit.setText("622202123456");
        assertFalse(nfc.isEnabled());
        edit.setText("6222021234567");
        assertTrue(nfc.isEnabled());

        android.net.ConnectivityManager cm = activity.getSystemService(android.net.ConnectivityManager.class);
        // The original network info is kept so it can be restored for the online tap.
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network makes the device look offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        nfc.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The offline tap submits nothing, so the status message stays null.
        assertEquals(null, model.getStatusMessage().getValue());

        shadowOf(cm).setActiveNetworkInfo(online);
        // Calls the static reset helper from BankHomeAdaptersTest before the online tap.
        BankHomeAdaptersTest.resetStaticQuietly();
        nfc.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Online, the tap posts the entered card number as the model's status message.
        assertEquals("6222021234567", model.getStatusMessage().getValue());

        // a check that failed on the network says so
        model.getCheckBinResult().setValue(null);
        // Posting a null check-bin result should raise the network-error toast. Idling lets
        // main-thread observers run before the latest toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(BankResources.StringRes.messageNetworkError),
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /** Orphan PayWayAdapter: primary cards, one "add card" row, then the extra cards; a tap picks its row. */
    @Test
    public void payWayListPicksATappedCard() {
        // Sets up two primary cards, "A" and "B", plus one extra card "C"; "A" is passed as the
        // selected account.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<com.vivo.pay.base.bank.bean.NfcBankCardInfo> primary = new ArrayList<>();
        for (String no : new String[]{"A", "B"}) {
            com.vivo.pay.base.bank.bean.NfcBankCardInfo card = new com.vivo.pay.base.bank.bean.NfcBankCardInfo();
            card.cardAcctNo = no;
            card.bankName = "招商银行";
            card.cardNo = "000" + no;
            primary.add(card);
        }
        com.vivo.pay.base.bank.bean.NfcBankCardInfo extra = new com.vivo.pay.base.bank.bean.NfcBankCardInfo();
        extra.cardAcctNo = "C";
        extra.bankName = "工商银行";
        extra.cardNo = "000C";
        PayWayAdapter adapter = new PayWayAdapter(primary, new ArrayList<>(Arrays.asList(extra)), "A");
        List<Integer> picked = new ArrayList<>();
        // The listener records each reported position, so the test can check which row a click
        // picked.
        adapter.setCheckListener((view, position) -> picked.add(position));
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        layout(list);
        // The expected count of 4 is the 2 primary cards, plus 1 add-card row, plus 1 extra card.
        assertEquals(4, adapter.getItemCount());

        View second = list.findViewHolderForAdapterPosition(1).itemView;
        // Position 1 is card "B", the second primary card.
        second.performClick();
        assertEquals(Arrays.asList(1), picked);
        // The tapped row's radio button becomes checked as well as being reported.
        assertTrue(((CompoundButton) second.findViewById(BankResources.IdRes.pay_way_radio)).isChecked());
    }

    /** Job 30: each guide page, as wide as the sheet, shows its four labels in order. */
    @Test
    public void cardNumberGuideFillsFourLabelsPerTab() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // as the card list opens it
        DialogFragment guide = new QueryCardNumberDialogFragment();
        // The guide is shown with the same tag the card list uses; idling the looper commits the
        // fragment transaction and creates the dialog.
        guide.show(activity.getSupportFragmentManager(), "QueryCardNumberDialogFragment");
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog has its own window, so layout has to run on that window's decor view rather
        // than on the activity's.
        View content = guide.getDialog().getWindow().getDecorView();
        layout(content);
        ViewPager2 pager = content.findViewById(BankResources.IdRes.viewPager);
        // ViewPager2 keeps its pages in an inner RecyclerView, which is its first child; holders
        // are read from that.
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        View page = pages.findViewHolderForAdapterPosition(0).itemView;
        // A page narrower than the pager would mean the page is not matching its parent's width.
        assertEquals("a page as wide as the sheet", pager.getWidth(), page.getWidth());
        int[] guides = {BankResources.IdRes.query_guide_first, BankResources.IdRes.query_guide_second,
                BankResources.IdRes.query_guide_third, BankResources.IdRes.query_guide_fourth};
        int[] labels = {BankResources.StringRes.tab1Label1, BankResources.StringRes.tab1Label2,
                BankResources.StringRes.tab1Label3, BankResources.StringRes.tab1Label4};
        for (int i = 0; i < 4; i++) {
            // The guide slots and the label strings are paired by index, so the first slot must
            // contain tab1Label1, and so on.
            QueryGuideView view = page.findViewById(guides[i]);
            assertTrue(texts(view).contains(activity.getString(labels[i])));
        }
        // the pages sit below a close button that carries its word and closes the guide
        assertTrue(pager.getHeight() > 0);
        TextView close = content.findViewById(BankResources.IdRes.closeButton);
        assertEquals(activity.getString(com.vivo.pay.bank.R.string.close), close.getText().toString());
        close.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog counts as closed whether the fragment dropped it or only hid it.
        assertFalse(guide.getDialog() != null && guide.getDialog().isShowing());
    }

    /**
     * Walks the view tree depth first and joins every TextView's text, each followed by '|'. For
     * example, a group holding TextViews "x" and "y" gives "x|y|". A contains check then finds a
     * label anywhere inside a guide view.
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

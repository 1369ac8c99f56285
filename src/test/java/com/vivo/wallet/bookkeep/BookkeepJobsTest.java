/*
 * Runs the bookkeeping activities under Robolectric against WalletBackend, with its seed bills
 * stamped a few minutes ago so they fall in the current month. setUp clears the guide singleton,
 * starts the backend, restamps the bills and calls Host.freshProcess. tearDown calls Host.settle
 * while the backend still runs, then stops it. Each test builds an activity and drives it with
 * clicks, keypad presses and EventBus posts. It uses waitFor to poll for asynchronous results,
 * read from views, from private fields obtained by reflection, or from the backend's bill list.
 * Tests that tap in quick succession call pause() first, and the editor tests open the editor with
 * the referrer from fromWallet().
 */
package com.vivo.wallet.bookkeep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.vivo.wallet.R;
import com.vivo.wallet.backend.BackendState;
import com.vivo.wallet.backend.WalletBackend;
import com.vivo.wallet.base.utils.SpUtils;
import com.vivo.wallet.bookkeep.activity.AutoAccountSettingActivity;
import com.vivo.wallet.bookkeep.adapter.NewBillDetailsListAdapter;
import com.vivo.wallet.bookkeep.bill.MonthlyReportActivity;
import com.vivo.wallet.bookkeep.chart.github.charting.charts.PieChart;
import com.vivo.wallet.bookkeep.utils.BillingSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The bookkeeping screens against the backend stand-in, whose four seed bills are moved into this month. */
@RunWith(RobolectricTestRunner.class)
public class BookkeepJobsTest {

    @Before
    public void setUp() throws Exception {
        // On a device the guide's singleton lives once per process; each test is a new process.
        java.lang.reflect.Field field = Class.forName("com.vivo.wallet.bookkeep.utils.BookKeepGuideHelper").getDeclaredField("sInstance");
        field.setAccessible(true);
        field.set(null, null);
        WalletBackend.start();
        BackendState s = WalletBackend.state();
        long now = System.currentTimeMillis();
        int i = 0;
        for (JsonObject bill : s.bills) {
            // ++i numbers the bills from 1, so bill k gets createTime now − k × 60,000 ms, one to
            // four minutes back. The timestamp line reuses the already increased i, so it gets the
            // same value.
            bill.addProperty("createTime", now - (++i) * 60_000L);
            bill.addProperty("timestamp", now - i * 60_000L);
        }
        // This month: income 8000.00, expense 35.00 + 6.00 + 58.50 = 99.50.
        com.vivo.wallet.Host.freshProcess();
    }

    @After
    public void tearDown() throws Exception {
        // Host.settle() comes before WalletBackend.stop(), while the backend can still answer.
        com.vivo.wallet.Host.settle();
        WalletBackend.stop();
    }

    /**
     * Both overloads end in Host.waitFor with Duration.ofMillis(20). The String form wraps its
     * fixed message in a supplier, and the supplier form lets callers build the message from
     * current values, such as the total's text.
     */
    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        waitFor(() -> what, condition);
    }

    static void waitFor(java.util.function.Supplier<String> what, BooleanSupplier condition) throws InterruptedException {
        com.vivo.wallet.Host.waitFor(what, Duration.ofMillis(20), condition);
    }

    /**
     * Returns null instead of throwing when the activity has no view with that id.
     */
    private static String text(android.app.Activity a, int id) {
        TextView view = a.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    /** A user's pause, so the screens' repeated-tap filter lets the next tap through. */
    private static void pause() {
        // Advances the main looper's clock by one second and runs the tasks that come due within
        // it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The bill page shows this month's totals and one row per bill from the server. */
    @Test
    public void billPageShowsMonthTotalsAndBillList() throws Exception {
        NewBillDetailsActivity a = Robolectric.buildActivity(NewBillDetailsActivity.class, new Intent()).setup().get();
        TextView total = field(a, "totalAmount");
        // 7,900.50 is income minus expense, 8,000.00 − 99.50, printed with a grouping comma.
        waitFor(() -> "summary loaded: " + total.getText(), () -> "7,900.50".equals(total.getText().toString()));
        assertEquals("8,000.00", ((TextView) field(a, "incomeAmount")).getText().toString());
        assertEquals("99.50", ((TextView) field(a, "expenseAmount")).getText().toString());
        androidx.recyclerview.widget.RecyclerView list = a.findViewById(R.id.recycler_view);
        // Only TYPE_BILL items are counted, so month headers are not; 4 means every seed bill is
        // listed.
        waitFor(() -> "bills listed: " + countBills(a), () -> countBills(a) == 4);
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) {
        try {
            java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Searches depth first for the first TextView whose text equals the given string exactly, and
     * returns null when none matches.
     */
    private static TextView findText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Edit mode, select all, unselect one, delete and confirm removes the others on the server and from the list,
     * takes them off their month's header, leaves edit mode and closes the progress dialog.
     */
    @Test
    public void editModeDeletesSelectedBills() throws Exception {
        NewBillDetailsActivity a = Robolectric.buildActivity(NewBillDetailsActivity.class, new Intent()).setup().get();
        waitFor("bills listed", () -> countBills(a) == 4);
        // The title's menu is never opened; a bare View carrying the menu_edit id goes straight to
        // the activity's onClick.
        View edit = new View(a);
        edit.setId(R.id.menu_edit);
        a.onClick(edit); // the "Edit" item of the title's more menu
        View title = a.findViewById(R.id.title_view);
        // With all four bills selected, tapping the -35.00 row below deselects just that one.
        findText(title, a.getString(R.string.select_all)).performClick();
        androidx.recyclerview.widget.RecyclerView list = a.findViewById(R.id.recycler_view);
        View kept = findText(list, "-35.00");
        // Climbs from the amount text up to the RecyclerView's direct child, the whole row, so the
        // tap reaches the row's click handling rather than the text.
        while (kept.getParent() != list) {
            kept = (View) kept.getParent();
        }
        kept.performClick();
        // Four selected minus the one just tapped leaves 3 in the title.
        assertNotNull(findText(title, a.getString(R.string.selected_count_format, "3")));
        View delete = a.findViewById(R.id.bottom_button);
        assertTrue(delete.isEnabled());
        // The delete tap follows the earlier taps in quick succession, so the pause keeps the
        // repeated-tap filter from dropping it.
        pause();
        delete.performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the dialog binds its buttons once shown
        androidx.appcompat.app.AlertDialog confirm = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Read right after confirming, the latest dialog is now the progress dialog, which must be
        // gone once deletion ends.
        android.app.Dialog progress = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Three of the four seed bills are removed on the server, leaving one.
        waitFor(() -> "bills deleted on the server: " + WalletBackend.state().bills.size(), () -> WalletBackend.state().bills.size() == 1);
        waitFor("list left with the kept bill", () -> countBills(a) == 1);
        shadowOf(Looper.getMainLooper()).idle();
        // The kept bill's month header is formatted with 35.00 and 0.00, so the three deleted
        // bills no longer count in its totals.
        assertNotNull("month header of the kept bill", findText(list, a.getString(R.string.bookkeep_month_total_format, "35.00", "0.00")));
        assertNotNull("edit mode left", findText(title, a.getString(R.string.title)));
        assertFalse(progress.isShowing());
    }

    /**
     * Reads the private listAdapter by the runtime class of the activity passed in and counts only
     * TYPE_BILL items, so it serves both the bill page and the category page.
     */
    private static int countBills(android.app.Activity a) {
        int n = 0;
        try {
            java.lang.reflect.Field f = a.getClass().getDeclaredField("listAdapter");
            f.setAccessible(true);
            for (NewBillDetailsListAdapter.ListItem item : ((NewBillDetailsListAdapter) f.get(a)).getItems()) {
                n += item.type == NewBillDetailsListAdapter.TYPE_BILL ? 1 : 0;
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return n;
    }

    /** The editor as the wallet's own bill page opens it. */
    static Intent fromWallet() {
        // EXTRA_REFERRER carries an android-app URI naming the wallet package, so the editor is
        // opened as if from the wallet.
        return new Intent().putExtra(Intent.EXTRA_REFERRER, android.net.Uri.parse("android-app://com.vivo.wallet"));
    }

    static void press(NotesBillEditActivity a, String key) {
        // Keys are found through the grid's adapter: each item is a Map, matched on its "number"
        // or its "symbol" value.
        GridView grid = a.findViewById(R.id.keyboard_grid);
        for (int p = 0; p < grid.getAdapter().getCount(); p++) {
            java.util.Map<?, ?> item = (java.util.Map<?, ?>) grid.getAdapter().getItem(p);
            if (key.equals(item.get("number")) || key.equals(item.get("symbol"))) {
                // A fresh key view is built with getView(p, null, grid) and clicked. This relies
                // on the adapter attaching the click handling to the view it returns, not on the
                // GridView's item click.
                grid.getAdapter().getView(p, null, grid).performClick();
                return;
            }
        }
        // An unknown key fails the test at once instead of silently leaving the amount unchanged.
        throw new AssertionError("no key " + key);
    }

    /** Keypad 1,2,+,3,= gives "12+3" then "15"; save (after the first-use guide) stores the bill and closes. */
    @Test
    public void billEditorCalculatesAndSavesNewBill() throws Exception {
        NotesBillEditActivity a = Robolectric.buildActivity(NotesBillEditActivity.class, fromWallet()).setup().get();
        TextView amount = a.findViewById(R.id.amount_edit_text);
        for (String k : new String[] {"1", "2", "plus_btn", "3"}) {
            press(a, k);
        }
        // No result yet: the display shows the expression as typed.
        assertEquals("12+3", amount.getText().toString());
        // The equal_or_save_btn key evaluates 12 + 3 to 15 here; the separate save_button is used
        // below.
        press(a, "equal_or_save_btn");
        assertEquals("15", amount.getText().toString());

        pause();
        a.findViewById(R.id.save_button).performClick();
        // The first save opens the guide dialog instead of saving. The assertion message carries
        // the last referrer, the latest dialog and the latest toast for when the guide is missing.
        AlertDialog guide = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("first save shows the guide; referrer=" + com.vivo.wallet.base.referrer.ReferrerHelper.getLastReferrer()
                + " dialog=" + org.robolectric.shadows.ShadowDialog.getLatestDialog() + " toast=" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), guide);
        // Confirming the guide and idling lets the dialog close before the real save.
        guide.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The count is taken after the guide, so only the second save may add a bill.
        int before = WalletBackend.state().bills.size();
        pause();
        a.findViewById(R.id.save_button).performClick();
        waitFor("editor closed after save", a::isFinishing);
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(before + 1, WalletBackend.state().bills.size());
        // The new bill is appended at index before. Its currencyData is 15.00 with two decimals,
        // and incomeOrExpenses is 0.
        JsonObject saved = WalletBackend.state().bills.get(before);
        assertEquals("15.00", saved.get("currencyData").getAsString());
        assertEquals(0, saved.get("incomeOrExpenses").getAsInt());
    }

    /** Error path: a negative result is shown but not saved. */
    @Test
    public void negativeAmountIsNotSaved() throws Exception {
        NotesBillEditActivity a = Robolectric.buildActivity(NotesBillEditActivity.class, fromWallet()).setup().get();
        // Marking the guide as shown, with commit so the value is written at once, lets the first
        // save go straight to checking the amount.
        a.getSharedPreferences("bookkeep_settings", android.content.Context.MODE_PRIVATE).edit()
                .putBoolean("bookkeep_guide_shown", true).commit();
        // 5 − 8 is typed without pressing equals.
        for (String k : new String[] {"5", "minus_btn", "8"}) {
            press(a, k);
        }
        int before = WalletBackend.state().bills.size();
        pause();
        a.findViewById(R.id.save_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the save tap the display holds -3, so saving evaluated 5 − 8 first and then
        // refused the negative result, neither finishing nor adding a bill.
        assertEquals("referrer=" + com.vivo.wallet.base.referrer.ReferrerHelper.getLastReferrer() + " dialog="
                + org.robolectric.shadows.ShadowDialog.getLatestDialog(), "-3", ((TextView) a.findViewById(R.id.amount_edit_text)).getText().toString());
        assertFalse(a.isFinishing());
        assertEquals(before, WalletBackend.state().bills.size());
    }

    /** The monthly report draws one pie slice per expense category, the largest first. */
    @Test
    public void monthlyReportShowsCategorySlices() throws Exception {
        MonthlyReportActivity a = Robolectric.buildActivity(MonthlyReportActivity.class, new Intent()).setup().get();
        // mChart is private, so it is read by reflection on MonthlyReportActivity.
        java.lang.reflect.Field f = MonthlyReportActivity.class.getDeclaredField("mChart");
        f.setAccessible(true);
        PieChart pie = (PieChart) f.get(a);
        // The seed expenses fall into two categories, 餐饮 35.00 + 58.50 = 93.50 and 交通 6.00, so
        // there are two entries with 餐饮 first as the larger.
        waitFor("pie filled", () -> pie.getData() != null && pie.getData().getDataSet().getEntries().size() == 2);
        assertEquals(View.VISIBLE, pie.getVisibility());
        assertEquals("餐饮", pie.getData().getDataSet().getEntries().get(0).getLabel());
    }

    /** The category page of this month's 餐饮 expenses, once its two seed bills are listed. */
    private static NewClassDetailsActivity mealCategoryPage() throws Exception {
        java.util.Calendar now = java.util.Calendar.getInstance();
        // Year and month go as strings, and Calendar.MONTH counts from 0, so 1 is added.
        // incomeorexpenses is 0, the value the editor test finds on a saved expense.
        Intent intent = new Intent()
                .putExtra("bill.monthly.class.item.year", String.valueOf(now.get(java.util.Calendar.YEAR)))
                .putExtra("bill.monthly.class.item.month", String.valueOf(now.get(java.util.Calendar.MONTH) + 1))
                .putExtra("bill.monthly.class.item.event", "餐饮")
                .putExtra("bill.monthly.class.item.incomeorexpenses", 0);
        NewClassDetailsActivity a = Robolectric.buildActivity(NewClassDetailsActivity.class, intent).setup().get();
        // The wait is the check: the page is returned only once both 餐饮 seed bills, 35.00 and
        // 58.50, are listed.
        waitFor("two meal bills", () -> countBills(a) == 2);
        return a;
    }

    /** The category page lists the month's bills of one category; without a category it closes at once. */
    @Test
    public void categoryPageListsBillsOfCategory() throws Exception {
        NewClassDetailsActivity a = mealCategoryPage();

        // An intent without the category extras makes the page finish during setup.
        NewClassDetailsActivity none = Robolectric.buildActivity(NewClassDetailsActivity.class, new Intent()).setup().get();
        assertTrue(none.isFinishing());
    }

    /** Once the category's last bill is deleted, page 1 is asked again and the empty view shows. */
    @Test
    public void categoryPageShowsEmptyViewAfterLastBillDeleted() throws Exception {
        NewClassDetailsActivity a = mealCategoryPage();
        NewBillDetailsListAdapter adapter = field(a, "listAdapter");
        java.util.List<com.vivo.wallet.bookkeep.bean.BillDetail> shown = new java.util.ArrayList<>();
        // The listed bills are collected before the backend changes, because each delete event
        // names the bill it concerns.
        for (NewBillDetailsListAdapter.ListItem item : adapter.getItems()) {
            if (item.type == NewBillDetailsListAdapter.TYPE_BILL) {
                shown.add(item.bill);
            }
        }
        // both were deleted elsewhere (e.g. on the bill's own page)
        WalletBackend.state().bills.removeIf(b -> "餐饮".equals(b.get("eventName").getAsString()));
        for (com.vivo.wallet.bookkeep.bean.BillDetail bill : shown) {
            // One BillChangeEvent with the delete type is posted on the default EventBus for each
            // bill that was shown.
            org.greenrobot.eventbus.EventBus.getDefault().post(new com.vivo.wallet.bookkeep.event.BillChangeEvent(
                    "event_type_bill_delete", bill));
        }
        waitFor("empty view shown", () -> {
            // emptyView can be null until the page creates it, so null counts as not shown yet.
            View empty = field(a, "emptyView");
            return empty != null && empty.getVisibility() == View.VISIBLE;
        });
        assertEquals(View.GONE, a.findViewById(R.id.recycler_view).getVisibility());
    }

    /** The cached server switch decides whether bookkeeping is allowed; the auto-account row opens its screen. */
    @Test
    public void settingsApplyServerSwitchAndOpenAutoAccount() {
        // The bill_function value is written through SpUtils with its third argument true, and
        // SettingsActivity reads it at start: 0 turns sAllowBilling off even though it was set
        // true just before.
        SpUtils.putInt("bill_function", 0, true);
        BillingSettings.sAllowBilling = true;
        Robolectric.buildActivity(SettingsActivity.class, new Intent().putExtra("extra_inner_key", 0)).setup();
        assertFalse(BillingSettings.sAllowBilling);

        SpUtils.putInt("bill_function", 1, true);
        BillingSettings.isSmartBillSupported = true;
        SettingsActivity a = Robolectric.buildActivity(SettingsActivity.class, new Intent().putExtra("extra_inner_key", 0)).setup().get();
        assertTrue(BillingSettings.sAllowBilling);
        a.findViewById(R.id.auto_account_layout).performClick();
        // Robolectric records the started intent instead of launching it, and its component names
        // AutoAccountSettingActivity.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(AutoAccountSettingActivity.class.getName(), next.getComponent().getClassName());
    }
}

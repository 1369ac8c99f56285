/*
 * Drives the bookkeeping screens under Robolectric against the in-process WalletBackend. The
 * screens covered are the bill list, bill editor, auto-accounting settings, monthly report,
 * settings page, switch fragments and a few widgets. setUp clears static singletons and flags,
 * starts the backend, and re-dates its seed bills so the first two fall in last month and the rest
 * in this month. tearDown settles the host and stops the backend. Each test builds an activity,
 * clicks its views and polls with waitFor until asynchronous results reach the UI, a toast or the
 * backend's state lists. Private fields are read through the reflective field helper, and started
 * intents are read from the activity's shadow queue.
 */
package com.vivo.wallet.bookkeep;

import static com.vivo.wallet.bookkeep.BookkeepJobsTest.fromWallet;
import static com.vivo.wallet.bookkeep.BookkeepJobsTest.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.vivo.wallet.R;
import com.vivo.wallet.backend.BackendState;
import com.vivo.wallet.backend.WalletBackend;
import com.vivo.wallet.base.component.view.vivo.WalletMoveBoolButton;
import com.vivo.wallet.base.report.DataReporter;
import com.vivo.wallet.base.utils.DataCacheUtils;
import com.vivo.wallet.base.utils.SpUtils;
import com.vivo.wallet.bookkeep.activity.AutoAccountSettingActivity;
import com.vivo.wallet.bookkeep.adapter.NewSmartBillSettingAdapter;
import com.vivo.wallet.bookkeep.bill.MonthlyReportActivity;
import com.vivo.wallet.bookkeep.bill.MonthlyReportListItem;
import com.vivo.wallet.bookkeep.chart.MonthlyHistoryBarChartView;
import com.vivo.wallet.bookkeep.chart.github.charting.animation.CustomEasingFunctionDelay;
import com.vivo.wallet.bookkeep.chart.github.charting.charts.PieChart;
import com.vivo.wallet.bookkeep.fragment.ManageRecommendFragment;
import com.vivo.wallet.bookkeep.fragment.ManageSmsEntryFragment;
import com.vivo.wallet.bookkeep.utils.AutoAccountUtils;
import com.vivo.wallet.bookkeep.utils.CategoryManager;
import com.vivo.wallet.bookkeep.utils.DailyReminderUtils;
import com.vivo.wallet.bookkeep.widget.BookKeepTitleFunItem;
import com.vivo.wallet.bookkeep.widget.HorizontalBarView;
import com.vivo.wallet.bookkeep.widget.TabSelector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

/**
 * More bookkeeping jobs against the backend stand-in. Two seed expense bills (餐饮 35.00, 交通 6.00)
 * are moved into last month, the other two (工资 8000.00 income, 餐饮 58.50) into this month.
 */
@RunWith(RobolectricTestRunner.class)
public class BookkeepTwoMonthsJobsTest {

    /**
     * Application context from Robolectric, used for system services (notifications, connectivity)
     * and for writing shared preferences before a screen is built.
     */
    private Context app;

    /**
     * Runs before every test, so no static state from an earlier test can steer the next one.
     */
    @Before
    public void setUp() throws Exception {
        app = org.robolectric.RuntimeEnvironment.getApplication();
        // Per-process singletons and flags: each test is a fresh start of the app.
        setStatic("com.vivo.wallet.bookkeep.utils.BookKeepGuideHelper", "sInstance", null);
        // A null singleton makes CategoryManager build a new instance on first use, so categories
        // loaded by an earlier test are not reused.
        setStatic(CategoryManager.class.getName(), "sInstance", null);
        // The report screen's selected tab is static; a test that left the income tab selected
        // would otherwise open the next report on income.
        setStatic(MonthlyReportActivity.class.getName(), "mTabIndex", 0);
        // The editor's static expense flag is reset to true for the same reason: it outlives the
        // activity that set it.
        com.vivo.wallet.bookkeep.utils.BillCategoryUtils.expenseMode = true;
        com.vivo.wallet.Host.freshProcess();
        // The backend is started after the host reset so that the state it seeds is the one every
        // test reads through WalletBackend.state().
        WalletBackend.start();
        // Setting day 10 before stepping back one month keeps the result valid in every month,
        // because every month has a 10th. Run on the 31st, the date first becomes the 10th and
        // then the 10th of the month before, with no end-of-month clamping.
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.set(Calendar.DAY_OF_MONTH, 10);
        lastMonth.add(Calendar.MONTH, -1);
        long now = System.currentTimeMillis();
        List<JsonObject> bills = WalletBackend.state().bills;
        // Bills 0 and 1 land a minute apart on the 10th of last month; bills 2 and 3 land 120 and
        // 180 seconds before now. The one-minute steps keep every time distinct, so the lists sort
        // in a fixed order.
        for (int i = 0; i < bills.size(); i++) {
            long time = i < 2 ? lastMonth.getTimeInMillis() + i * 60_000L : now - i * 60_000L;
            // Both time fields get the same value so that whichever one a screen reads, the bill
            // sits in the same month.
            bills.get(i).addProperty("createTime", time);
            bills.get(i).addProperty("timestamp", time);
        }
    }

    /**
     * Runs after every test; settling comes before stopping the backend, so work still queued by
     * the host runs while the backend is still up.
     */
    @After
    public void tearDown() throws Exception {
        com.vivo.wallet.Host.settle();
        WalletBackend.stop();
    }

    /**
     * Sets a static field found by class name. setAccessible lets it reach private fields, and the
     * null owner only works because the field is static. A missing class or field throws and fails
     * setUp before any test code runs.
     */
    private static void setStatic(String cls, String name, Object value) throws Exception {
        java.lang.reflect.Field f = Class.forName(cls).getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /**
     * Thin wrapper over Host.waitFor with a 20 ms duration. Callers put live values such as the
     * current toast or list count into the description supplier, so its text shows what was on
     * screen when the wait ended.
     */
    static void waitFor(Supplier<String> what, BooleanSupplier condition) throws InterruptedException {
        com.vivo.wallet.Host.waitFor(what, Duration.ofMillis(20), condition);
    }

    /** A user's pause, so the screens' repeated-tap filter lets the next tap through. */
    private static void pause() {
        // Advancing the paused main looper's clock by one second runs every task due in that
        // second. It also puts a full second between two taps, which the screens' repeated-tap
        // filter requires before it accepts the next one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Reads a possibly private field by walking up from the runtime class, because
     * getDeclaredField sees only fields declared on that exact class. A field inherited from a
     * superclass is found on a later pass. The unchecked cast means a wrong target type only fails
     * at the caller's assignment, with a ClassCastException.
     */
    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) {
        try {
            Class<?> c = owner.getClass();
            while (c != null) {
                try {
                    java.lang.reflect.Field f = c.getDeclaredField(name);
                    f.setAccessible(true);
                    return (T) f.get(owner);
                } catch (NoSuchFieldException e) {
                    // Not declared here: try the superclass next. The walk ends when getSuperclass
                    // returns null above Object.
                    c = c.getSuperclass();
                }
            }
            // Reached only when no class in the chain declares the name, so a renamed field fails
            // with its name in the message.
            throw new AssertionError("no field " + name);
        } catch (IllegalAccessException e) {
            // Cannot normally happen after setAccessible(true); it is wrapped so the helper needs
            // no checked exception.
            throw new AssertionError(e);
        }
    }

    /**
     * Depth-first, pre-order search that returns the first match. A null text matches any view of
     * the type. A non-null text only matches a TextView (or subclass) whose getText().toString()
     * equals it exactly, so a non-TextView type never matches a text. With no match the result is
     * null, and the callers' chained performClick then throws.
     */
    private static <V extends View> V find(View root, Class<V> type, String text) {
        if (type.isInstance(root) && (text == null
                || (root instanceof TextView && text.equals(((TextView) root).getText().toString())))) {
            return type.cast(root);
        }
        // Only ViewGroups have children; a leaf that failed the test above ends this branch.
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                V found = find(group.getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Consumes started intents from the activity's queue until one names the wanted class. Intents
     * before it are discarded, and intents with no component, such as an implicit ACTION_VIEW, are
     * skipped. Returns null once the queue is empty, so a null result also means the queue has
     * been drained.
     */
    private static Intent nextStarted(Activity a, String className) {
        Intent next;
        while ((next = shadowOf(a).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && className.equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }

    /**
     * Empties the started-activity queue so the next assertion only sees intents caused by the
     * following click, not those the screen started while it was being created.
     */
    private static void drainStarted(Activity a) {
        while (shadowOf(a).getNextStartedActivity() != null) {
            // the pages started so far
        }
    }

    /**
     * Text of the most recent toast, or null if none has been shown. An older toast stays
     * "latest", so callers compare against an expected message rather than test for presence.
     */
    private static String toast() {
        return ShadowToast.getTextOfLatestToast() == null ? null : ShadowToast.getTextOfLatestToast().toString();
    }

    /**
     * Label of the month `back` months before this one, as the report shows it: year, 年, the
     * 1-based month without zero padding, 月. Day 1 is set first so that subtracting months never
     * clamps, as it would from the 31st. MONTH is zero-based, hence the +1; back=1 in January
     * gives December of the previous year.
     */
    private static String monthLabel(int back) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, -back);
        return c.get(Calendar.YEAR) + "年" + (c.get(Calendar.MONTH) + 1) + "月";
    }

    // ---- bill page (NewBillDetailsActivity) ----

    /** The loan button sends the loan deep link with its web page encoded; a fast second tap is dropped. */
    @Test
    public void loanButtonOpensLoanDeepLink() throws Exception {
        // setup() drives create, start and resume, so the page has done its first load and bound
        // its views.
        NewBillDetailsActivity a = Robolectric.buildActivity(NewBillDetailsActivity.class, new Intent()).setup().get();
        // Pages the bill screen starts while opening would otherwise be read as the loan intent.
        drainStarted(a);
        // The button is read from the activity's private field rather than searched for by text.
        TextView loan = field(a, "loanButton");
        loan.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertNotNull(next);
        // The whole deep link is compared, including the percent-encoded web_url query value, so
        // any change to a parameter or to its encoding fails here.
        assertEquals("vivowallet://com.vivo.wallet/loan/loan_activity?page=qb_jz_04&source=qb_jz_04&ig=1"
                + "&deep_link_green=1&tsd=1&web_url=https%3A%2F%2Floan.wallet-lender.example%2Floan-plus%2Fhome.html"
                + "%3Fsnl%3D1%26sink%3D1%26h5_spm%3D19_1_75_1_78_20210322%26loan_source%3Dqb_jz_04", next.getDataString());
        assertEquals("1", next.getStringExtra("loan_source"));
        // Clicked again at once, with no pause(), so the repeated-tap filter must swallow it and
        // start nothing.
        loan.performClick();
        assertNull("a fast second tap is dropped", shadowOf(a).getNextStartedActivity());
    }

    /** Reminder on but notifications off shows the banner; a tap opens the reminder settings; a cached prompt hides it. */
    @Test
    public void reminderBannerShowsOpensSettingsAndStaysHiddenOnceCached() throws Exception {
        // The banner needs both conditions: the daily reminder on, and notifications blocked at
        // the system level.
        DailyReminderUtils.setDailyReminderEnabled(true);
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        ActivityController<NewBillDetailsActivity> c = Robolectric.buildActivity(NewBillDetailsActivity.class, new Intent()).setup();
        NewBillDetailsActivity a = c.get();
        View banner = a.findViewById(R.id.notification_banner);
        // The banner's visibility is decided after setup, so the test polls instead of asserting
        // at once.
        waitFor(() -> "banner shown", () -> banner.getVisibility() == View.VISIBLE);

        banner.performClick();
        // The tap hides the banner at once, before the settings page exists.
        assertEquals(View.GONE, banner.getVisibility());
        Intent next = nextStarted(a, NotificationManagerSettingActivity.class.getName());
        assertNotNull(next);
        // The extra tells the settings page it was opened for the daily alarm; it defaults to
        // false here, so a missing extra fails.
        assertTrue(next.getBooleanExtra("extra_is_daily_alarm_key", false));

        // The settings activity was only requested, never created, so on resume the banner is
        // still due and comes back.
        c.pause().resume(); // back without the settings page having opened: still due
        assertEquals(View.VISIBLE, banner.getVisibility());
        // Building the settings activity from the very intent the banner sent runs its setup,
        // which is what the banner checks on the next resume.
        Robolectric.buildActivity(NotificationManagerSettingActivity.class, next).setup(); // records the prompt as seen
        c.pause().resume();
        assertEquals(View.GONE, banner.getVisibility());
    }

    /** Paging: 20 bills come as a page of 15 (more may follow), then a page of 5 (the last). */
    @Test
    public void billListLoadsMoreUntilShortPage() throws Exception {
        // Grows the seed list to 20 by deep-copying entries from the start of the list. Each copy
        // gets a new guid from nextId, so the list never holds two bills with one id. Once the
        // index passes the four seeds, copies of copies are made; that is harmless, since only the
        // count matters.
        List<JsonObject> bills = WalletBackend.state().bills;
        for (int i = 0; bills.size() < 20; i++) {
            JsonObject copy = bills.get(i).deepCopy();
            copy.addProperty("guid", WalletBackend.state().nextId());
            bills.add(copy);
        }
        // Built after the list is grown, so the first page request already sees all 20 bills.
        NewBillDetailsActivity a = Robolectric.buildActivity(NewBillDetailsActivity.class, new Intent()).setup().get();
        com.vivo.wallet.base.component.view.pullrefresh.recycleview.PullRecyclerView list = a.findViewById(R.id.recycler_view);
        // A full first page of 15 bills also means more may follow, so "no more" must still be
        // false.
        waitFor(() -> "first page: " + countBills(a), () -> countBills(a) == 15);
        assertFalse(list.isNoMore());
        // Lets pending layout and adapter work finish, so the scroll below reaches the end of a
        // laid-out list.
        shadowOf(Looper.getMainLooper()).idle();
        // A scroll far past the end triggers the load-more request for the next page.
        list.scrollBy(0, 100_000);
        // The second page brings only 5 bills, fewer than a page, which is what marks the list as
        // complete.
        waitFor(() -> "second page: " + countBills(a), () -> countBills(a) == 20);
        assertTrue(list.isNoMore());
    }

    /**
     * Counts only items of the bill type in the private adapter, skipping other item types, so the
     * result equals the number of bills shown however they are grouped.
     */
    private static int countBills(NewBillDetailsActivity a) {
        int n = 0;
        com.vivo.wallet.bookkeep.adapter.NewBillDetailsListAdapter adapter = field(a, "listAdapter");
        for (com.vivo.wallet.bookkeep.adapter.NewBillDetailsListAdapter.ListItem item : adapter.getItems()) {
            n += item.type == com.vivo.wallet.bookkeep.adapter.NewBillDetailsListAdapter.TYPE_BILL ? 1 : 0;
        }
        return n;
    }

    /** Error paths: offline the delete isn't offered; a delete the server refuses shows its message and keeps the rows. */
    @Test
    public void batchDeleteOfflineAndRefused() throws Exception {
        NewBillDetailsActivity a = Robolectric.buildActivity(NewBillDetailsActivity.class, new Intent()).setup().get();
        // The four seed bills, two in each month.
        waitFor(() -> "bills listed", () -> countBills(a) == 4);
        // A bare View carrying the menu_edit id is handed to the activity's click handler. The
        // handler dispatches on the view id, so edit mode starts without the more menu being
        // opened.
        View edit = new View(a);
        edit.setId(R.id.menu_edit);
        a.onClick(edit); // the "Edit" item of the title's more menu
        View title = a.findViewById(R.id.title_view);
        // The select-all entry appears in the title once edit mode is on, and is found by its
        // text.
        find(title, TextView.class, a.getString(R.string.select_all)).performClick();
        View delete = a.findViewById(R.id.bottom_button);

        // The current network info is kept so it can be restored for the second half of the test.
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network makes the screen treat the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        // A one-second pause before each delete tap keeps the repeated-tap filter from dropping
        // it.
        pause();
        delete.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog latest = ShadowDialog.getLatestDialog();
        // Either no dialog was ever shown, or the last one is not showing; both mean no
        // confirmation was offered while offline.
        assertTrue("no confirm offline", latest == null || !latest.isShowing());

        shadowOf(cm).setActiveNetworkInfo(online);
        // The backend loses every bill while the screen still lists four, so the delete request is
        // refused with the server's message.
        WalletBackend.state().bills.clear(); // deleted meanwhile elsewhere
        pause();
        delete.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Cast to the AndroidX AlertDialog so the positive button can be fetched and clicked.
        androidx.appcompat.app.AlertDialog confirm = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The toast carries the server's refusal text, so the test waits for that exact string.
        waitFor(() -> "refusal shown: " + toast(), () -> "账单不存在".equals(toast()));
        // After the refusal the screen keeps all four rows rather than removing them locally.
        assertEquals(4, countBills(a));
    }

    // ---- bill editor (NotesBillEditActivity) ----

    private static RecyclerView.ViewHolder cell(NotesBillEditActivity a, int position) throws InterruptedException {
        // The grid lays out its cells later, so this waits until a holder exists for the position
        // and only then returns it from a second lookup.
        RecyclerView grid = a.findViewById(R.id.category_recycler_view);
        waitFor(() -> "category cell " + position + " laid out", () -> grid.findViewHolderForAdapterPosition(position) != null);
        return grid.findViewHolderForAdapterPosition(position);
    }

    /**
     * The editor's private expense category list, whose first entry shows whether server data has
     * arrived.
     */
    private static List<com.vivo.wallet.bookkeep.bean.BillCategoryBean> expense(NotesBillEditActivity a) {
        return field(a, "expenseCategories");
    }

    /** Add "花草" through the add cell and its dialog, then delete it through the long-press popup. */
    @Test
    public void addAndDeleteCustomCategory() throws Exception {
        // fromWallet() supplies an intent that opens the editor as started from the wallet itself.
        NotesBillEditActivity a = Robolectric.buildActivity(NotesBillEditActivity.class, fromWallet()).setup().get();
        // The server's list puts 宠物 first, so that name at index 0 shows the server categories
        // have replaced the initial ones.
        waitFor(() -> "server categories loaded", () -> "宠物".equals(expense(a).get(0).getCategoryName()));
        RecyclerView grid = a.findViewById(R.id.category_recycler_view);
        // The add cell is the last adapter position. The test creates a holder of view type 0 and
        // binds it to that position directly, so it does not depend on the cell being laid out on
        // screen. The raw cast is needed because bindViewHolder will not take a holder through the
        // wildcard-typed adapter.
        RecyclerView.Adapter<?> adapter = grid.getAdapter();
        RecyclerView.ViewHolder add = adapter.createViewHolder(grid, 0);
        ((RecyclerView.Adapter) adapter).bindViewHolder(add, adapter.getItemCount() - 1);
        add.itemView.performClick();
        // The dialog hooks up its OK button only when shown, so the looper must run before the
        // button is clicked.
        shadowOf(Looper.getMainLooper()).idle(); // the dialog binds its OK button once shown
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog has one text field, so the first EditText in its decor view is the name
        // input.
        find(dialog.getWindow().getDecorView(), EditText.class, null).setText("花草");
        ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The backend looks categories up by name and type; 0 here matches expense.
        waitFor(() -> "category saved: " + toast(), () -> WalletBackend.state().category("花草", 0) != null);
        // A new custom category is listed first, ahead of 宠物.
        waitFor(() -> "list refilled", () -> "花草".equals(expense(a).get(0).getCategoryName()));
        // The dialog closes only after a successful save.
        assertFalse(dialog.isShowing());

        // Long-pressing the newly added category opens the activity's tip popup, which offers the
        // delete action.
        cell(a, 0).itemView.performLongClick();
        android.widget.PopupWindow popup = field(a, "tipPopup");
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.popup_delete).performClick();
        waitFor(() -> "category deleted: " + toast(), () -> WalletBackend.state().category("花草", 0) == null);
        // After the delete, 宠物 is first again, which shows the list was refilled without the
        // removed category.
        waitFor(() -> "list without it", () -> "宠物".equals(expense(a).get(0).getCategoryName()));
    }

    /** Rules: a name that exists is refused before any request; a built-in category can't be edited. */
    @Test
    public void categoryRulesRefuseDuplicatesAndBuiltIns() throws Exception {
        NotesBillEditActivity a = Robolectric.buildActivity(NotesBillEditActivity.class, fromWallet()).setup().get();
        waitFor(() -> "server categories loaded", () -> "宠物".equals(expense(a).get(0).getCategoryName()));
        // Category count before the attempt, to prove no create request reached the backend.
        int before = WalletBackend.state().categories.size();
        RecyclerView grid = a.findViewById(R.id.category_recycler_view);
        RecyclerView.Adapter<?> adapter = grid.getAdapter();
        RecyclerView.ViewHolder add = adapter.createViewHolder(grid, 0);
        ((RecyclerView.Adapter) adapter).bindViewHolder(add, adapter.getItemCount() - 1);
        add.itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the dialog binds its OK button once shown
        Dialog dialog = ShadowDialog.getLatestDialog();
        // 宠物 already exists in the loaded list, so it counts as a duplicate.
        find(dialog.getWindow().getDecorView(), EditText.class, null).setText("宠物");
        ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The toast is checked straight after the click with no looper run, so the refusal happens
        // synchronously, before any request could be sent.
        assertEquals(a.getString(R.string.category_exists), toast());
        // Running queued work first means a request sent despite the toast would show up as a
        // changed count.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, WalletBackend.state().categories.size());
        // The duplicate leaves the dialog open, so it is dismissed by hand.
        dialog.dismiss();

        // Position 1 follows the server's first category.
        cell(a, 1).itemView.performLongClick(); // the first built-in category
        assertEquals(a.getString(R.string.category_not_editable), toast());
        android.widget.PopupWindow popup = field(a, "tipPopup");
        // The popup may never have been created, so a null field also passes.
        assertTrue(popup == null || !popup.isShowing());
    }

    /** An SMS amount of 12000 美元 prefills "12000.00", asks about the large amount and copies it into the note. */
    @Test
    public void smsPrefillShowsAmountLargeAmountTipAndForeignNote() throws Exception {
        // Opened as if by the messaging app: referrer and come_from name its package, and the
        // amount, the currency unit and io_ty 0 (expense) come as extras.
        Intent intent = new Intent()
                .putExtra(Intent.EXTRA_REFERRER, Uri.parse("android-app://com.android.mms"))
                .putExtra("come_from", "com.android.mms")
                .putExtra("currency_data", "12000")
                .putExtra("currency_unit", "美元")
                .putExtra("io_ty", "0");
        NotesBillEditActivity a = Robolectric.buildActivity(NotesBillEditActivity.class, intent).setup().get();
        // The raw "12000" is shown with two decimals.
        assertEquals("12000.00", ((TextView) a.findViewById(R.id.amount_edit_text)).getText().toString());
        // The note gets the amount with thousands grouping, followed by the SMS currency unit.
        assertEquals("12,000.00美元", ((TextView) a.findViewById(R.id.content_edit_text)).getText().toString());
        // The large-amount dialog is already showing once setup() returns, before any user input.
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        assertNotNull(find(tip.getWindow().getDecorView(), TextView.class, a.getString(R.string.large_amount_tip)));
        // The keypad stays open so the amount can be changed straight away.
        assertEquals(View.VISIBLE, a.findViewById(R.id.keyboard_container).getVisibility());
    }

    /** From another app: the first save asks about the daily reminder ("skip" saves); within the week the next save doesn't ask. */
    @Test
    public void thirdPartySaveAsksDailyReminderOncePerWeek() throws Exception {
        // Marking the guide as shown keeps the guide from opening and interrupting the save.
        app.getSharedPreferences("bookkeep_settings", Context.MODE_PRIVATE).edit()
                .putBoolean("bookkeep_guide_shown", true).commit();
        int before = WalletBackend.state().bills.size();
        // No io_ty or unit this time; only the amount is prefilled.
        Intent sms = new Intent()
                .putExtra(Intent.EXTRA_REFERRER, Uri.parse("android-app://com.android.mms"))
                .putExtra("come_from", "com.android.mms")
                .putExtra("currency_data", "50");
        NotesBillEditActivity a = Robolectric.buildActivity(NotesBillEditActivity.class, sms).setup().get();
        // The pause lets the save tap through the repeated-tap filter.
        pause();
        a.findViewById(R.id.save_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog remind = ShadowDialog.getLatestDialog();
        assertTrue(remind.isShowing());
        assertNotNull(find(remind.getWindow().getDecorView(), TextView.class, a.getString(R.string.daily_remind_message)));
        // The reminder question comes before any save, so the backend still holds the same number
        // of bills.
        assertEquals(before, WalletBackend.state().bills.size());
        // Choosing skip dismisses the question and goes on with the save.
        find(remind.getWindow().getDecorView(), TextView.class, a.getString(R.string.daily_remind_skip)).performClick();
        waitFor(() -> "saved after skip: " + toast(), () -> WalletBackend.state().bills.size() == before + 1);
        // The new bill is appended at index `before`, and its amount "50" is stored with two
        // decimals.
        assertEquals("50.00", WalletBackend.state().bills.get(before).get("currencyData").getAsString());

        // A second editor from the same app, with the first prompt recorded, saves straight away:
        // the count reaches before + 2 with no dialog step.
        NotesBillEditActivity b = Robolectric.buildActivity(NotesBillEditActivity.class, sms).setup().get();
        pause();
        b.findViewById(R.id.save_button).performClick();
        waitFor(() -> "saved at once: " + toast(), () -> WalletBackend.state().bills.size() == before + 2);
    }

    /** Branches: an income prefill selects the income tab; a missing amount leaves the field empty with a toast. */
    @Test
    public void prefillIncomeSelectsIncomeTabAndMissingAmountAsksForIt() throws Exception {
        // Opened from the housekeeper package with io_ty 1, which marks the prefilled amount as
        // income.
        Intent income = new Intent()
                .putExtra(Intent.EXTRA_REFERRER, Uri.parse("android-app://com.vivo.wallet.housekeeper"))
                .putExtra("come_from", "com.vivo.wallet.housekeeper")
                .putExtra("currency_data", "88.5")
                .putExtra("io_ty", "1");
        NotesBillEditActivity a = Robolectric.buildActivity(NotesBillEditActivity.class, income).setup().get();
        TabSelector tabs = a.findViewById(R.id.tab_selector);
        // The income tab sits at index 2 of the TabSelector, the same child the tab tests click.
        assertEquals(2, tabs.getCurrentTab());
        RecyclerView grid = a.findViewById(R.id.category_recycler_view);
        // Identity comparison: the grid must hold the activity's own income adapter instance.
        assertTrue(grid.getAdapter() == field(a, "incomeAdapter"));
        // "88.5" is padded to two decimals.
        assertEquals("88.50", ((TextView) a.findViewById(R.id.amount_edit_text)).getText().toString());

        Intent empty = new Intent()
                .putExtra(Intent.EXTRA_REFERRER, Uri.parse("android-app://com.android.mms"))
                .putExtra("come_from", "com.android.mms")
                .putExtra("currency_data", "abc");
        NotesBillEditActivity b = Robolectric.buildActivity(NotesBillEditActivity.class, empty).setup().get();
        // The field is left empty rather than filled with 0, and a toast asks for the amount.
        assertEquals("", ((TextView) b.findViewById(R.id.amount_edit_text)).getText().toString());
        assertEquals(b.getString(R.string.sms_amount_empty), toast());
    }

    /** Edit: a parcelled bill opens with its amount and note; a new amount updates that bill on the server. */
    @Test
    public void editParcelledBillUpdatesItInPlace() throws Exception {
        // Guide marked as shown so the save below is not interrupted.
        app.getSharedPreferences("bookkeep_settings", Context.MODE_PRIVATE).edit()
                .putBoolean("bookkeep_guide_shown", true).commit();
        // an earlier visit of the editor has the user's categories
        NotesBillEditActivity first = Robolectric.buildActivity(NotesBillEditActivity.class, fromWallet()).setup().get();
        waitFor(() -> "server categories loaded", () -> "宠物".equals(expense(first).get(0).getCategoryName()));
        // Index 3 is the seed bill with 58.50; this same JsonObject is read again after the save.
        JsonObject stored = WalletBackend.state().bills.get(3);
        // An extra field is added before conversion, so the parcelled bill carries it; the
        // assertions below check the update kept it.
        stored.addProperty("eventName", "vnd.android.cursor.dir/food");
        // Gson maps the stored JSON onto the parcelable bean the editor expects in its bundle.
        com.vivo.wallet.bookkeep.bean.BillDetail bill = new com.google.gson.Gson().fromJson(stored,
                com.vivo.wallet.bookkeep.bean.BillDetail.class);
        android.os.Bundle bundle = new android.os.Bundle();
        // The bill goes in a bundle under bill_key, and the bundle goes into the intent under
        // bill_bundle_key.
        bundle.putParcelable("bill_key", bill);
        int before = WalletBackend.state().bills.size();
        NotesBillEditActivity a = Robolectric.buildActivity(NotesBillEditActivity.class,
                fromWallet().putExtra("bill_bundle_key", bundle)).setup().get();
        TextView amount = a.findViewById(R.id.amount_edit_text);
        assertEquals("58.50", amount.getText().toString());
        assertEquals("晚饭", ((TextView) a.findViewById(R.id.content_edit_text)).getText().toString());
        // The first key press replaces the prefilled amount instead of appending to it, giving "6"
        // rather than "58.506".
        press(a, "6");
        assertEquals("6", amount.getText().toString());
        a.findViewById(R.id.save_button).performClick();
        // The editor finishes once the save has gone through, so finishing stands for success.
        waitFor(() -> "saved: " + toast(), a::isFinishing);
        // No bill was added: the edit updated the existing one.
        assertEquals(before, WalletBackend.state().bills.size());
        // The stored JsonObject itself now holds "6.00", so the update was applied to that entry
        // in backend state.
        assertEquals("6.00", stored.get("currencyData").getAsString());
        assertEquals("vnd.android.cursor.dir/food", stored.get("eventName").getAsString());
        assertEquals("晚饭", stored.get("billContent").getAsString());
    }

    /** Buttons: "save and add" saves and opens a fresh editor; "save and close" saves and closes. */
    @Test
    public void saveAndAddOpensFreshEditorSaveAndCloseCloses() throws Exception {
        app.getSharedPreferences("bookkeep_settings", Context.MODE_PRIVATE).edit()
                .putBoolean("bookkeep_guide_shown", true).commit();
        // Bill count before both saves; each button must add exactly one bill.
        int before = WalletBackend.state().bills.size();
        NotesBillEditActivity a = Robolectric.buildActivity(NotesBillEditActivity.class, fromWallet()).setup().get();
        press(a, "7");
        // Cleared so that the only editor intent found afterwards is the one started by the
        // button.
        drainStarted(a);
        a.findViewById(R.id.save_and_add_button).performClick();
        // The first editor finishes after saving, even though it also opens a new one.
        waitFor(() -> "saved and restarted: " + toast(), a::isFinishing);
        assertEquals(before + 1, WalletBackend.state().bills.size());
        Intent fresh = nextStarted(a, NotesBillEditActivity.class.getName());
        assertNotNull("a fresh editor", fresh);
        // The fresh editor is started with the add-bill action rather than as a copy of the old
        // intent.
        assertEquals("com.vivo.wallet.ACTION_ADD_BILL", fresh.getAction());

        NotesBillEditActivity b = Robolectric.buildActivity(NotesBillEditActivity.class, fromWallet()).setup().get();
        press(b, "9");
        drainStarted(b);
        b.findViewById(R.id.save_and_close_button).performClick();
        waitFor(() -> "saved and closed: " + toast(), b::isFinishing);
        assertEquals(before + 2, WalletBackend.state().bills.size());
        // Save-and-close starts no further editor, so the search drains the queue and finds
        // nothing.
        assertNull("no new editor", nextStarted(b, NotesBillEditActivity.class.getName()));
    }

    /** Time: in 12-hour mode a picked 12:30 shows "下午12:30" and 0:05 "上午12:05"; the saved bill keeps the picked time. */
    @Test
    public void timePickerTwelveHourLabelsAndSavedTime() throws Exception {
        // Switches the system clock format to 12-hour, which the editor's time label follows.
        org.robolectric.shadows.ShadowSettings.set24HourTimeFormat(false);
        app.getSharedPreferences("bookkeep_settings", Context.MODE_PRIVATE).edit()
                .putBoolean("bookkeep_guide_shown", true).commit();
        NotesBillEditActivity a = Robolectric.buildActivity(NotesBillEditActivity.class, fromWallet()).setup().get();
        TextView time = a.findViewById(R.id.time_text);
        // Hour 0 and hour 12 both read 12 in 12-hour form; only the 上午 or 下午 prefix tells midnight
        // from noon.
        int[][] picks = {{0, 5}, {12, 30}};
        String[] labels = {"上午12:05", "下午12:30"};
        for (int i = 0; i < picks.length; i++) {
            // Each open of the picker needs a second since the last tap.
            pause();
            a.findViewById(R.id.time_layout).performClick();
            com.vivo.wallet.resources.component.datetimepicker.CommonTimePickerDialog picker =
                    (com.vivo.wallet.resources.component.datetimepicker.CommonTimePickerDialog) ShadowDialog.getLatestDialog();
            // Runs queued work so the picker is fully shown before its values are set.
            shadowOf(Looper.getMainLooper()).idle();
            picker.getTimePicker().setCurrentHour(picks[i][0]);
            picker.getTimePicker().setCurrentMinute(picks[i][1]);
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The label follows the latest pick as soon as OK is pressed.
            assertEquals(labels[i], time.getText().toString());
        }
        press(a, "8");
        pause();
        a.findViewById(R.id.save_button).performClick();
        waitFor(() -> "saved: " + toast(), a::isFinishing);
        List<JsonObject> bills = WalletBackend.state().bills;
        Calendar saved = Calendar.getInstance();
        // The last bill in the list is the one just saved.
        saved.setTimeInMillis(bills.get(bills.size() - 1).get("createTime").getAsLong());
        // Only the last pick, 12:30, counts; the date part is not checked here.
        assertEquals(12, saved.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, saved.get(Calendar.MINUTE));
    }

    /** Rule: tapping the income tab selects it and turns a plain negative amount positive; expense tab back. */
    @Test
    public void tabSelectorSwitchesTypeAndMakesAmountPositive() throws Exception {
        NotesBillEditActivity a = Robolectric.buildActivity(NotesBillEditActivity.class, fromWallet()).setup().get();
        TextView amount = a.findViewById(R.id.amount_edit_text);
        // Typed as 5 minus 8, then equals, giving -3.
        for (String k : new String[] {"5", "minus_btn", "8", "equal_or_save_btn"}) {
            press(a, k);
        }
        assertEquals("-3", amount.getText().toString());
        TabSelector tabs = a.findViewById(R.id.tab_selector);
        RecyclerView grid = a.findViewById(R.id.category_recycler_view);
        // Tapping the income tab flips the negative result to "3" and swaps the grid to the income
        // adapter.
        tabs.getChildAt(2).performClick();
        assertEquals(2, tabs.getCurrentTab());
        assertEquals("3", amount.getText().toString());
        assertTrue(grid.getAdapter() == field(a, "incomeAdapter"));
        // Switching back to expense only swaps the adapter; the amount is not checked.
        tabs.getChildAt(0).performClick();
        assertEquals(0, tabs.getCurrentTab());
        assertTrue(grid.getAdapter() == field(a, "expenseAdapter"));
    }

    /** Keypad rules: "1,2,-,3" then "+" evaluates first ("9+"); a ninth integer digit and a third decimal are refused. */
    @Test
    public void keypadEvaluatesBeforeOperatorAndLimitsDigits() throws Exception {
        NotesBillEditActivity a = Robolectric.buildActivity(NotesBillEditActivity.class, fromWallet()).setup().get();
        TextView amount = a.findViewById(R.id.amount_edit_text);
        // When "+" is pressed after 12-3, the pending subtraction is evaluated to 9 first, and the
        // new operator is appended: "9+".
        for (String k : new String[] {"1", "2", "minus_btn", "3", "plus_btn"}) {
            press(a, k);
        }
        assertEquals("9+", amount.getText().toString());

        NotesBillEditActivity b = Robolectric.buildActivity(NotesBillEditActivity.class, fromWallet()).setup().get();
        TextView digits = b.findViewById(R.id.amount_edit_text);
        // split("") yields the nine single digits; the ninth would make nine integer digits and is
        // refused.
        for (String k : "123456789".split("")) {
            press(b, k);
        }
        assertEquals("12345678", digits.getText().toString());
        // The refusal keeps eight digits and shows a toast.
        assertEquals(b.getString(R.string.amount_too_many_digits), toast());

        NotesBillEditActivity z = Robolectric.buildActivity(NotesBillEditActivity.class, fromWallet()).setup().get();
        // Leading zeros are not kept: 0, 0, 5 shows "5".
        for (String k : new String[] {"0", "0", "5"}) {
            press(z, k);
        }
        assertEquals("5", ((TextView) z.findViewById(R.id.amount_edit_text)).getText().toString());

        NotesBillEditActivity c = Robolectric.buildActivity(NotesBillEditActivity.class, fromWallet()).setup().get();
        TextView decimals = c.findViewById(R.id.amount_edit_text);
        // After 1.23 a third decimal digit, 4, is refused with its own toast.
        for (String k : new String[] {"1", ".", "2", "3", "4"}) {
            press(c, k);
        }
        assertEquals("1.23", decimals.getText().toString());
        assertEquals(c.getString(R.string.amount_too_many_decimals), toast());
    }

    // ---- auto accounting (AutoAccountSettingActivity + NewSmartBillSettingAdapter) ----

    /** Open turns auto accounting on (list shown, open button gone); close turns it off again. */
    @Test
    public void autoAccountOpenAndClose() throws Exception {
        // Auto accounting is off on a fresh start: only the open button shows, and the content is
        // hidden.
        AutoAccountSettingActivity a = Robolectric.buildActivity(AutoAccountSettingActivity.class, new Intent()).setup().get();
        View open = a.findViewById(R.id.open_button);
        assertEquals(View.VISIBLE, open.getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.content_layout).getVisibility());
        // Opening turns the stored flag on and swaps which views show.
        open.performClick();
        assertEquals(a.getString(R.string.auto_account_opened), toast());
        assertTrue(AutoAccountUtils.isAutoAccountOn());
        assertEquals(View.GONE, open.getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.content_layout).getVisibility());

        // Closing turns it off again and brings the open button back.
        a.findViewById(R.id.close_button).performClick();
        assertEquals(a.getString(R.string.auto_account_closed), toast());
        assertFalse(AutoAccountUtils.isAutoAccountOn());
        assertEquals(View.VISIBLE, open.getVisibility());
    }

    /** Opened with the auto-open extra, auto accounting is on; close then turns it off for good. */
    @Test
    public void autoAccountOpenedByExtraCanBeClosed() throws Exception {
        // The extra makes the screen switch auto accounting on during setup, with no tap.
        AutoAccountSettingActivity a = Robolectric.buildActivity(AutoAccountSettingActivity.class,
                new Intent().putExtra("auto_open_switch", true)).setup().get();
        assertTrue(AutoAccountUtils.isAutoAccountOn());
        // Closing still works after an automatic open, and leaves the flag off.
        a.findViewById(R.id.close_button).performClick();
        assertEquals(a.getString(R.string.auto_account_closed), toast());
        assertFalse(AutoAccountUtils.isAutoAccountOn());
        assertEquals(View.VISIBLE, a.findViewById(R.id.open_button).getVisibility());
    }

    /** With auto accounting on the list has 6 rows in fixed order; switches store auto record and send the bill reminder. */
    @Test
    public void smartBillSwitchListStoresAndSendsSwitches() throws Exception {
        // Auto accounting is turned on before the screen opens, so the switch list is shown.
        AutoAccountUtils.setEnabled(app, true);
        // The backend's reminder flag starts at "0", so the later change to "1" can only come from
        // the switch.
        WalletBackend.state().billNoticeFlag = "0";
        AutoAccountSettingActivity a = Robolectric.buildActivity(AutoAccountSettingActivity.class, new Intent()).setup().get();
        RecyclerView list = a.findViewById(R.id.recycler_view);
        NewSmartBillSettingAdapter adapter = (NewSmartBillSettingAdapter) list.getAdapter();
        // Six rows whose view types must come in this exact order.
        assertEquals(6, adapter.getItemCount());
        int[] types = new int[6];
        for (int i = 0; i < 6; i++) {
            types[i] = adapter.getItemViewType(i);
        }
        assertEquals("[3, 0, 0, 0, 2, 0]", java.util.Arrays.toString(types));

        // An explicit 1080 by 4000 measure and layout binds all six rows, so holders exist for
        // positions 1 and 5.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        // Position 1 is the first type-0 row, the auto-record switch.
        WalletMoveBoolButton autoRecord = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_switch);
        assertFalse(autoRecord.isChecked());
        autoRecord.performClick();
        // Tapping stores the switch locally as switch 0.
        assertTrue(AutoAccountUtils.isSwitchOpen(0));

        // Position 5 is the last row, the bill reminder switch, which needs a server call.
        WalletMoveBoolButton remind = list.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.item_switch);
        remind.performClick();
        waitFor(() -> "reminder sent: " + WalletBackend.state().billNoticeFlag, () -> "1".equals(WalletBackend.state().billNoticeFlag));
        // The switch stays disabled until the reply arrives; it is checked after it is enabled
        // again.
        waitFor(() -> "switch enabled again", remind::isEnabled);
        assertTrue(remind.isChecked());
        // The stored reminder flag matches what the server now holds.
        assertEquals("1", AutoAccountUtils.getRemindOpenFlag());
    }

    // ---- monthly report (MonthlyReportActivity + MonthlyHistoryBarChartView + rows) ----

    private static PieChart pie(MonthlyReportActivity a) {
        // The pie chart behind the activity's private field.
        return field(a, "mChart");
    }

    /** Six month bars; "previous" shows last month (41.00) and its slices; "next" at the newest month does nothing. */
    @Test
    public void monthArrowsNavigateBetweenMonthBars() throws Exception {
        // The report opens on the current month.
        MonthlyReportActivity a = Robolectric.buildActivity(MonthlyReportActivity.class, new Intent()).setup().get();
        MonthlyHistoryBarChartView chart = field(a, "mBarChart");
        TextView date = field(a, "mDateText");
        TextView amount = field(a, "mAmountText");
        // Six bars and this month's label show the first history load is done.
        waitFor(() -> "bars loaded: " + date.getText(), () -> ((List<?>) field(chart, "mHistoryList")).size() == 6
                && monthLabel(0).equals(date.getText().toString()));
        // This month's expense is only the 58.50 bill; the income bill is not counted.
        assertEquals("58.50", amount.getText().toString());
        // One expense category this month, so one pie slice.
        waitFor(() -> "this month's pie", () -> pie(a).getData() != null && pie(a).getData().getDataSet().getEntries().size() == 1);

        View next = field(a, "mNextArrow");
        View prev = field(a, "mPrevArrow");
        // On the newest month, next changes nothing.
        next.performClick(); // already the newest month
        assertEquals(monthLabel(0), date.getText().toString());

        prev.performClick();
        assertEquals(monthLabel(1), date.getText().toString());
        // Last month's two expense bills: 35.00 + 6.00 = 41.00.
        assertEquals("41.00", amount.getText().toString());
        // Two categories last month, so two slices, with 餐饮 first.
        waitFor(() -> "last month's pie", () -> pie(a).getData() != null && pie(a).getData().getDataSet().getEntries().size() == 2);
        assertEquals("餐饮", pie(a).getData().getDataSet().getEntries().get(0).getLabel());
        // Between the oldest and newest loaded months both arrows are enabled.
        assertTrue(next.isEnabled() && prev.isEnabled());

        next.performClick();
        assertEquals(monthLabel(0), date.getText().toString());
        // Back on the newest month, next is disabled.
        assertFalse("the newest month is the last bar", next.isEnabled());

        // reaching the third bar from the left loads six older months and keeps the chosen one
        for (int back = 1; back <= 3; back++) {
            // A pause before every tap, so none is dropped.
            pause();
            prev.performClick();
        }
        // Three taps back from this month reach three months ago.
        assertEquals(monthLabel(3), date.getText().toString());
        // Reaching that bar loads six older months, doubling the history from 6 to 12.
        waitFor(() -> "older months loaded", () -> ((List<?>) field(chart, "mHistoryList")).size() == 12);
        next.performClick();
        // The chosen month was kept through the reload, so next moves to two months ago.
        assertEquals(monthLabel(2), date.getText().toString());
    }

    /** Tabs and error path: the income tab shows the income slice; with the server gone the pie hides and a toast says so. */
    @Test
    public void reportIncomeTabAndLoadFailure() throws Exception {
        MonthlyReportActivity a = Robolectric.buildActivity(MonthlyReportActivity.class, new Intent()).setup().get();
        // Waiting for the expense pie, whose first slice is 餐饮.
        waitFor(() -> "expense pie", () -> pie(a).getData() != null && "餐饮".equals(pie(a).getData().getDataSet().getEntries().get(0).getLabel()));
        // the page loads the month totals apart from the pie; the tab is tapped once both have come
        TextView amount = field(a, "mAmountText");
        waitFor(() -> "expense total: " + amount.getText(), () -> "58.50".equals(amount.getText().toString()));
        TabSelector tabs = a.findViewById(R.id.tab_selector);
        // Tab child 2 is income.
        tabs.getChildAt(2).performClick();
        assertEquals(2, tabs.getCurrentTab());
        // The income pie shows the 工资 slice.
        waitFor(() -> "income pie", () -> pie(a).getVisibility() == View.VISIBLE && pie(a).getData() != null
                && "工资".equals(pie(a).getData().getDataSet().getEntries().get(0).getLabel()));
        // The income total is shown with thousands grouping: 8,000.00.
        waitFor(() -> "income total: " + amount.getText(), () -> "8,000.00".equals(amount.getText().toString()));

        // With the backend stopped, the reload started by the next tab tap fails.
        WalletBackend.stop();
        tabs.getChildAt(0).performClick();
        waitFor(() -> "failure shown: " + toast(), () -> a.getString(R.string.load_failed).equals(toast()));
        // On failure the pie is hidden, the empty text is shown, and the load-failed toast
        // appears.
        assertEquals(View.GONE, pie(a).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.empty_text).getVisibility());
    }

    /** A report row shows percent, count and label of its category, and a tap opens that category's bills. */
    @Test
    public void reportRowShowsShareAndOpensCategory() throws Exception {
        MonthlyReportActivity a = Robolectric.buildActivity(MonthlyReportActivity.class, new Intent()).setup().get();
        // One expense slice this month, so one category row.
        waitFor(() -> "pie filled", () -> pie(a).getData() != null && pie(a).getData().getDataSet().getEntries().size() == 1);
        ListView list = a.findViewById(R.id.list_view);
        // Position 0 is the header, so the first category row is at position 1.
        MonthlyReportListItem row = (MonthlyReportListItem) list.getAdapter().getView(1, null, list);
        // The percent text carries formatting characters on both sides, and the comparison
        // includes them.
        assertEquals("\u202d100.0%\u202c", ((TextView) row.findViewById(R.id.bookkeep_bill_monthly_report_list_item_percent)).getText().toString());
        // The count uses the format string with this month's one 餐饮 bill.
        assertEquals(a.getString(R.string.bookkeep_bill_monthly_report_count_format, 1),
                ((TextView) row.findViewById(R.id.bookkeep_bill_monthly_report_list_item_count)).getText().toString());
        assertEquals("餐饮", ((TextView) row.findViewById(R.id.bookkeep_bill_monthly_report_list_item_label)).getText().toString());
        // On screen the row is laid out before its bar reads its width.
        ((ViewGroup) a.findViewById(android.R.id.content)).addView(row,
                new android.widget.FrameLayout.LayoutParams(600, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Runs the layout pass for the row that was just attached.
        shadowOf(Looper.getMainLooper()).idle();
        HorizontalBarView bar = row.findViewById(R.id.bookkeep_bill_monthly_report_list_item_bar);
        // The bar's private padding is taken off its width to give the maximum x.
        int padding = field(bar, "padding");
        assertTrue("bar laid out", bar.getWidth() > padding);
        assertEquals(bar.getWidth() - padding, bar.getMaxX(), 0.01f);

        // Cleared so the only intent seen is the one the row click starts.
        drainStarted(a);
        // Clicking row 1 opens the bills of its category.
        list.performItemClick(row, 1, list.getAdapter().getItemId(1));
        Intent next = nextStarted(a, NewClassDetailsActivity.class.getName());
        assertNotNull(next);
        assertEquals("餐饮", next.getStringExtra("bill.monthly.class.item.event"));
        // 0 marks expense; -1 is the default, so a missing extra fails.
        assertEquals(0, next.getIntExtra("bill.monthly.class.item.incomeorexpenses", -1));
        // The month goes as a 1-based number in a string, without padding.
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.MONTH) + 1), next.getStringExtra("bill.monthly.class.item.month"));
        // Clicking the header, position 0, must start nothing.
        list.performItemClick(list.getChildAt(0), 0, -1); // the header
        assertNull(nextStarted(a, NewClassDetailsActivity.class.getName()));
    }

    /** Rules: fewer than three parts change nothing; a non-integer count is shown as it came. */
    @Test
    public void reportRowRulesForShortContentAndOddCount() throws Exception {
        MonthlyReportActivity a = Robolectric.buildActivity(MonthlyReportActivity.class, new Intent()).setup().get();
        // Inflated on its own, with no parent and no adapter data, so only setContent fills it.
        MonthlyReportListItem row = (MonthlyReportListItem) android.view.LayoutInflater.from(a)
                .inflate(R.layout.bookkeep_monthly_report_list_item, null);
        TextView label = row.findViewById(R.id.bookkeep_bill_monthly_report_list_item_label);
        TextView count = row.findViewById(R.id.bookkeep_bill_monthly_report_list_item_count);
        // String.split drops trailing empty strings, so "12#3#" has two parts, fewer than three,
        // and the label stays empty.
        row.setContent(new StringBuilder("12#3#"), null);
        assertEquals("", label.getText().toString());
        // With three parts, the count "3.5" is shown as given, not rounded.
        row.setContent(new StringBuilder("12.5#3.5#交通"), null);
        assertEquals("3.5", count.getText().toString());
        assertEquals("交通", label.getText().toString());
    }

    // ---- settings (SettingsActivity) ----

    /** Rows: help opens the help page for "vivowallet", notification opens the reminder settings; a missing package is not installed. */
    @Test
    public void settingsRowsOpenHelpAndReminderSettings() {
        // The extra_inner_key value 0 is passed to the screen when it opens.
        SettingsActivity a = Robolectric.buildActivity(SettingsActivity.class, new Intent().putExtra("extra_inner_key", 0)).setup().get();
        drainStarted(a);
        // The help row starts an ACTION_VIEW intent whose URI carries source=vivowallet.
        a.findViewById(R.id.help_layout).performClick();
        Intent help = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        assertEquals("vivowallet", help.getData().getQueryParameter("source"));
        // A pause so the second row's tap is not filtered.
        pause();
        a.findViewById(R.id.notification_layout).performClick();
        assertNotNull(nextStarted(a, NotificationManagerSettingActivity.class.getName()));
        // A package not installed on the test device is reported as not installed.
        assertFalse(SettingsActivity.isAppInstalled("com.example.none"));
    }

    // ---- switch fragments ----

    private static AppCompatActivity host(Fragment fragment) {
        // A plain activity hosts the fragment; commitNow adds it at once, so its views and fields
        // exist when this returns.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host;
    }

    /** The recommend switch starts on; turning it off sends the change and stores it once confirmed. */
    @Test
    public void recommendSwitchSendsAndStoresChange() throws Exception {
        // The fragment is created with an empty string argument.
        ManageRecommendFragment f = ManageRecommendFragment.newInstance("");
        host(f);
        WalletMoveBoolButton sw = field(f, "recommendSwitch");
        // The recommend switch starts checked.
        assertTrue(sw.isChecked());
        sw.performClick();
        assertFalse(sw.isChecked());
        // The switch flips at once and stays disabled until the server replies.
        assertFalse("disabled while sending", sw.isEnabled());
        waitFor(() -> "sent", () -> WalletBackend.state().switches.has("loan_recommend"));
        // The backend receives "0" for off.
        assertEquals("0", WalletBackend.state().switches.get("loan_recommend").getAsString());
        waitFor(() -> "enabled again", sw::isEnabled);
        assertFalse(sw.isChecked());
        // Once confirmed, the stored status becomes false; true is the default here, so a missing
        // value fails.
        assertFalse(SpUtils.getBoolean("sp_key_book_keep_loan_limit_switch_status", true, false));
    }

    /** The SMS entry switch follows the stored state; turning it off sends 0, stores it and reports the event. */
    @Test
    public void smsEntrySwitchSendsStoresAndReports() throws Exception {
        // Stored state 1 makes the switch start checked.
        SpUtils.putInt("scene_detail_state", 1, false);
        ManageSmsEntryFragment f = ManageSmsEntryFragment.newInstance("");
        host(f);
        WalletMoveBoolButton sw = field(f, "smsSwitch");
        assertTrue(sw.isChecked());
        sw.performClick();
        waitFor(() -> "sent", () -> WalletBackend.state().switches.has("scene_detail_state"));
        assertEquals("0", WalletBackend.state().switches.get("scene_detail_state").getAsString());
        waitFor(() -> "enabled again", sw::isEnabled);
        assertFalse(sw.isChecked());
        // The new state, 0, is saved in storage after the reply.
        assertEquals(0, SpUtils.getInt("scene_detail_state", 1, false));
        List<DataReporter.Event> events = DataReporter.getRecentEvents();
        // The last recorded report event must be the switch change, with status "0".
        DataReporter.Event last = events.get(events.size() - 1);
        assertEquals("882|001|01|033", last.eventId);
        assertEquals("0", last.params.get("status"));
    }

    // ---- title item and orphans ----

    /** The title item shows its label and tip; hideTip hides the tip. */
    @Test
    public void titleFunItemShowsLabelAndTip() throws Exception {
        Activity a = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The item's image URL points at the backend's address; start() returns that address as a
        // string.
        String url = WalletBackend.start() + "none.gif";
        BookKeepTitleFunItem item = new BookKeepTitleFunItem(a, url, "记一笔", "新");
        assertEquals("记一笔", ((TextView) item.findViewById(R.id.bookkeep_title_fun_item_label)).getText().toString());
        TextView tip = item.findViewById(R.id.bookkeep_title_fun_item_tip);
        assertEquals("新", tip.getText().toString());
        // A non-empty tip makes hasTip true until hideTip is called.
        assertTrue(item.hasTip());
        item.hideTip();
        assertFalse(item.hasTip());
        // Empty label and tip strings: there is no tip.
        BookKeepTitleFunItem plain = new BookKeepTitleFunItem(a, url, "", "");
        assertFalse(plain.hasTip());
    }

    /** Orphan switch row: title from its attributes, subtitle hidden on request, a switch to use. */
    @Test
    public void switchListItemReadsItsAttributes() {
        Activity a = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Attributes are built without XML: a title, and showSubtitle set to false.
        android.util.AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.title, "自动记账").addAttribute(R.attr.showSubtitle, "false").build();
        com.vivo.wallet.bookkeep.widget.BillSwitchListItem item = new com.vivo.wallet.bookkeep.widget.BillSwitchListItem(a, attrs);
        assertEquals("自动记账", ((TextView) item.findViewById(R.id.bookkeep_switch_list_item_title)).getText().toString());
        // The subtitle is hidden as the attribute asks.
        assertEquals(View.GONE, item.findViewById(R.id.bookkeep_switch_list_item_subtitle).getVisibility());
        assertNotNull(item.getMoveButton());
    }

    /** Orphan bindings: the four full view bindings inflate their layouts and find every view they bind. */
    @Test
    public void fullBindingsInflateTheirLayouts() {
        // Every binding uses one inflater from a real activity, so theme attributes resolve.
        android.view.LayoutInflater inflater = android.view.LayoutInflater.from(
                Robolectric.buildActivity(AppCompatActivity.class).setup().get());
        // A view binding's inflate throws if a view it binds is missing from its layout, so a
        // non-null root means all of them were found.
        assertNotNull(com.vivo.wallet.bookkeep.databinding.BookKeepBillDetailListItem1Binding.inflate(inflater).getRoot());
        assertNotNull(com.vivo.wallet.bookkeep.databinding.BookKeepFragmentManagerSmsEntryBinding.inflate(inflater).getRoot());
        assertNotNull(com.vivo.wallet.bookkeep.databinding.BookKeepFragmentRecommendDetailBinding.inflate(inflater).getRoot());
        assertNotNull(com.vivo.wallet.bookkeep.databinding.FragmentMediaListBinding.inflate(inflater).getRoot());
    }

    /** Orphan parcelable enum: a restrict type written to a parcel is read back as the same constant. */
    @Test
    public void restrictTypeSurvivesParcel() {
        // A pooled parcel, returned with recycle() at the end.
        android.os.Parcel parcel = android.os.Parcel.obtain();
        com.vivo.wallet.bookkeep.widget.imagepicker.picker.utils.RestrictType.Image.writeToParcel(parcel, 0);
        // Writing leaves the position at the end of the data; it is moved back to 0 so the read
        // starts at the written value.
        parcel.setDataPosition(0);
        // The constant read back must be the same enum instance that was written.
        assertEquals(com.vivo.wallet.bookkeep.widget.imagepicker.picker.utils.RestrictType.Image,
                com.vivo.wallet.bookkeep.widget.imagepicker.picker.utils.RestrictType.CREATOR.createFromParcel(parcel));
        parcel.recycle();
    }

    /** Orphan easing: nothing moves during the delay; after it the input is remapped onto the rest. */
    @Test
    public void delayedEasingWaitsThenRemaps() {
        // Control points 0,0 and 1,1 with a 0.2 delay: an input up to 0.2 gives 0, and later
        // inputs map as (t − 0.2) / 0.8.
        CustomEasingFunctionDelay linear = new CustomEasingFunctionDelay(0f, 0f, 1f, 1f, 0.2f);
        assertEquals(0f, linear.getInterpolation(0.1f), 0f);
        // Input 0.6 becomes (0.6 − 0.2) / 0.8 = 0.5, and the linear curve keeps it at 0.5.
        assertEquals(0.5f, linear.getInterpolation(0.6f), 0.01f);
        // Input 1 becomes (1 − 0.2) / 0.8 = 1, the end of the curve.
        assertEquals(1f, linear.getInterpolation(1f), 0.01f);
    }
}

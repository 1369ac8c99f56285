/*
 * Robolectric tests of the campus guidance page against WalletBackend, which is started before
 * each test and stopped after it. Each test shapes the backend seed or account state, builds
 * CampusCardGuidanceActivity, and then either taps a school row through tapSchool or calls
 * fragment methods directly. It asserts on the shown dialog, the started intent, the toast, or the
 * backend's recorded state. Data reaches the page asynchronously, so waitFor polls conditions
 * through Host.waitFor. findText and findEdit are depth-first searches of a view tree, and
 * findText is shared with CampusListRulesTest.
 */
package com.vivo.pay.campus.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.vivo.pay.base.buscard.http.entities.UserCloudCardInfo;
import com.vivo.pay.campus.activity.CampusCardGuidanceActivity;
import com.vivo.pay.campus.activity.RemoteShiftDelegateActivity;
import com.vivo.pay.base.VivoNfcPayApplication;
import com.vivo.wallet.backend.WalletBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import res.Ids;
import res.Strings;

/** Campus list taps, campus wish, remote delete of a card bound to an old phone. */
@RunWith(RobolectricTestRunner.class)
public class SupportCampusListFragmentTest {

    @Before
    public void setUp() throws Exception {
        WalletBackend.start();
        // the app's database (campus cache), per-account preferences (wish limits) and click guard live once per process
        com.vivo.wallet.Host.freshProcess();
    }

    @After
    public void tearDown() {
        WalletBackend.stop();
    }

    /**
     * The label is passed lazily and the condition is polled at a 100 ms interval through
     * Host.waitFor.
     */
    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        com.vivo.wallet.Host.waitFor(() -> what, Duration.ofMillis(100), condition);
    }

    /**
     * Pre-order depth-first search in child index order. It returns the first TextView whose text
     * equals text exactly, or null if none does. contentEquals compares the CharSequence content,
     * so styled text also matches.
     */
    static TextView findText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = findText(((ViewGroup) v).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /**
     * Depth-first search returning the first EditText found, or null if the tree has none.
     */
    private static EditText findEdit(View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText t = findEdit(((ViewGroup) v).getChildAt(i));
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    private static CampusCardGuidanceActivity start() {
        return Robolectric.buildActivity(CampusCardGuidanceActivity.class).setup().get();
    }

    /** Taps the list row that shows the school name. */
    private static void tapSchool(CampusCardGuidanceActivity a, String name) throws InterruptedException {
        // A first layout pass before polling; each poll lays out again because rows are only bound
        // once the school list has arrived.
        RecyclerView list = a.findViewById(Ids.rv_campus_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        final TextView[] row = new TextView[1];
        waitFor(name + " listed", () -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
            return (row[0] = findText(list, name)) != null;
        });
        // The matched view is a TextView; climbing to the first ancestor with a click listener
        // finds the row itself.
        View v = row[0];
        while (v != null && !v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        assertNotNull("clickable row of " + name, v);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void marketCampusNotInstalledOffersInstallAndOpensStore() throws Exception {
        // Campus 1 gets a package name and skipType 1, but the package is never installed here, so
        // the tap offers installation instead of opening the app.
        JsonObject campus = WalletBackend.state().seed.getAsJsonArray("campuses").get(1).getAsJsonObject();
        campus.addProperty("pkgName", "com.x.campus");
        campus.addProperty("skipType", 1);
        CampusCardGuidanceActivity a = start();
        tapSchool(a, "示例理工学院");
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d != null && d.isShowing());
        assertNotNull(findText(d.getWindow().getDecorView(), "示例理工学院"));
        ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(a).getNextStartedActivity();
        // Confirming opens a market details URI built from the campus package name.
        assertEquals("market://details?id=com.x.campus", String.valueOf(store.getData()));
    }

    /** With the list's header and 去许愿 footer, each letter's title band stands over its first school. */
    @Test
    public void letterTitlesStandOverTheFirstSchoolOfEachLetter() throws Exception {
        // Appends three copies of campus 0 with distinct schoolIds. Two of them share sortId "b",
        // so only 北岸大学 starts its letter group.
        JsonArray campuses = WalletBackend.state().seed.getAsJsonArray("campuses");
        String[][] schools = {{"安澜学院", "a"}, {"北岸大学", "b"}, {"滨江学院", "b"}};
        for (int i = 0; i < schools.length; i++) {
            JsonObject c = campuses.get(0).getAsJsonObject().deepCopy();
            c.addProperty("schoolId", "T" + i);
            c.addProperty("schoolName", schools[i][0]);
            c.addProperty("sortId", schools[i][1]);
            campuses.add(c);
        }
        RecyclerView list = start().findViewById(Ids.rv_campus_list);
        waitFor("schools listed", () -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
            return findText(list, "滨江学院") != null;
        });
        for (String[] school : schools) {
            View row = findText(list, school[0]);
            // Decorations are measured per direct child of the RecyclerView, so the search climbs
            // from the matched text to its row.
            while (row.getParent() != list) {
                row = (View) row.getParent();
            }
            // The letter title band is the row's top decoration. It is expected above 安澜学院 (first
            // "a") and 北岸大学 (first "b"), but not above 滨江学院, the second "b".
            int title = list.getLayoutManager().getTopDecorationHeight(row);
            assertEquals(school[0], !"滨江学院".equals(school[0]), title > 0);
        }
    }

    /**
     * On a fresh page a tap on the school of the seed's card still on an old phone (one that can't move here)
     * offers its remote delete; confirming reserves it on the server.
     */
    @Test
    public void cardBoundToOldPhoneIsReservedForRemoteDelete() throws Exception {
        CampusCardGuidanceActivity a = start();
        // The guidance page hosts this fragment as its first fragment.
        SupportCampusListFragment f = (SupportCampusListFragment) a.getSupportFragmentManager().getFragments().get(0);
        // as a user sees the page before tapping: the old phone's cards arrive beside the school list
        waitFor("old phone's cards loaded", () -> {
            try {
                // Reads the fragment's private newCloudCards list by reflection and waits until it
                // is non-empty, so the tap sees the old phone's cards. A reflection failure
                // becomes an AssertionError, so the test fails instead of polling again.
                return !((java.util.List<?>) com.vivo.wallet.Host.field(f, "newCloudCards")).isEmpty();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        tapSchool(a, "示例大学");
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d != null && d.isShowing());
        TextView message = d.findViewById(android.R.id.message);
        // The message is formatted with the old device name 旧手机 and the card name 示例大学校园卡.
        assertEquals(String.format(a.getString(Strings.campus_remote_delete_message), "旧手机", "示例大学校园卡"),
                message.getText().toString());
        ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The server side is checked by searching the serialized cloud card list for
        // "reservedDelete".
        waitFor("delete reserved on the server", () -> WalletBackend.state().cloudCards.toString().contains("reservedDelete"));
    }

    /**
     * A tap on the seed's movable cloud card (still on an old phone) opens the remote shift by its route
     * with that card, which moves it onto this phone.
     */
    @Test
    public void cloudCardIsMovedByTheRemoteShift() throws Exception {
        // Routes are registered so the tap can resolve the remote shift route to
        // RemoteShiftDelegateActivity.
        com.vivo.wallet.Host.registerRoutes();
        CampusCardGuidanceActivity a = start();
        tapSchool(a, "示例医学院");
        Intent routed = shadowOf(a).getNextStartedActivity();
        assertEquals(RemoteShiftDelegateActivity.class.getName(), routed.getComponent().getClassName());
        // The routed intent carries the card under the "user_cloud_card_info" extra, and its aid
        // must be the seed's movable card.
        UserCloudCardInfo card = routed.getParcelableExtra("user_cloud_card_info");
        assertEquals("A0000006320101051000915600001503", card.aid);
        RemoteShiftDelegateActivity page = Robolectric.buildActivity(RemoteShiftDelegateActivity.class, routed).setup().get();
        TextView status = page.findViewById(com.vivo.pay.campus.R.id.campus_remote_shift_status);
        String done = page.getString(com.vivo.pay.campus.R.string.campus_remote_shift_done);
        // Waits until the page's status text shows the done string.
        waitFor("card moved", () -> done.contentEquals(status.getText()));
        JsonObject cloud = WalletBackend.state().cloudCards.stream()
                .filter(c -> card.aid.equals(c.get("aid").getAsString())).findFirst().get();
        // The backend's record for this aid then has cardStatus 1.
        assertEquals(1, cloud.get("cardStatus").getAsInt());
        com.vivo.wallet.Host.settle();
    }

    /** With no campuses to search, a tap on the search field is refused: no keyboard opens and the page stays. */
    @Test
    public void searchTapWithNoCampusesIsRefused() throws Exception {
        // Replaces the seed's campuses with an empty array before the page loads, so there is
        // nothing to search.
        WalletBackend.state().seed.add("campuses", new JsonArray());
        CampusCardGuidanceActivity a = start();
        com.vivo.wallet.Host.settle();
        com.torviria.widget.search.VSearchView search = a.findViewById(Ids.search_view);
        EditText edit = search.getSearchEdit();
        long now = android.os.SystemClock.uptimeMillis();
        // A down event and, 50 ms later, an up event at the same point (5, 5) form a single tap on
        // the search field.
        edit.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        edit.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // The tap must neither show the soft keyboard nor switch the search view into search mode.
        assertFalse(shadowOf(a.getSystemService(android.view.inputmethod.InputMethodManager.class)).isSoftInputVisible());
        assertFalse(search.isSearchMode());
    }

    @Test
    public void wishIsSentWhenLoggedInAndRefusedWhenLoggedOut() throws Exception {
        CampusCardGuidanceActivity a = start();
        SupportCampusListFragment f = (SupportCampusListFragment) a.getSupportFragmentManager().getFragments().get(0);
        // No account exists yet, so asking for the wish dialog only shows the unavailable toast.
        f.showWishDialog();
        assertEquals(a.getString(Strings.campus_wish_unavailable), ShadowToast.getTextOfLatestToast());

        Bundle data = new Bundle();
        data.putString("openid", "u1");
        // Adds an account of the app's account type carrying an openid. A fresh activity b is then
        // built after the account exists.
        AccountManager.get(RuntimeEnvironment.getApplication())
                .addAccountExplicitly(new Account("u1", VivoNfcPayApplication.ACCOUNT_TYPE), null, data);
        CampusCardGuidanceActivity b = start();
        f = (SupportCampusListFragment) b.getSupportFragmentManager().getFragments().get(0);
        f.showWishDialog();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog d = ShadowDialog.getLatestDialog();
        EditText edit = findEdit(d.getWindow().getDecorView());
        edit.setText("北京大学");
        com.torviria.widget.dialog.VCustomViewDialog wish = (com.torviria.widget.dialog.VCustomViewDialog) d;
        // With a school name typed, the wish dialog's positive button is enabled.
        assertTrue(wish.getDialogButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        wish.getDialogButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Two waits: first the backend's reports contain the typed school name, then the success
        // toast is the latest toast.
        waitFor("wish reported", () -> WalletBackend.state().reports.toString().contains("北京大学"));
        waitFor("wish toast", () -> b.getString(Strings.campus_wish_success).equals(ShadowToast.getTextOfLatestToast()));
    }
}

/*
 * End-to-end tests for the door-card screens: the direct guidance page, the card-source list, the
 * installed-card pager with its key items, and the add, copy, edit and delete flows. Before each
 * test Host.freshProcess and Host.registerRoutes run and the phone is given NFC and an OMAPI eSE;
 * after each test the WalletBackend is stopped. Most tests start that backend from its seed file,
 * often with one list swapped in by startBackend, then build an activity, wait with waitFor until
 * the data loaded after setup has reached the views, act on it, and check the started intents,
 * dialogs, toasts or the backend's state.
 */
package com.vivo.pay.mifare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import org.robolectric.RuntimeEnvironment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vivo.pay.base.common.fragment.CommonGuidanceFragment;
import com.vivo.pay.mifare.R;
import com.vivo.pay.mifare.utils.PageIdProvider;
import com.vivo.wallet.Host;
import com.vivo.wallet.backend.WalletBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/** Door-card screens: direct guidance, card-source list, installed-card detail. */
@RunWith(RobolectricTestRunner.class)
public class MifareActivityJobsTest {

    @Before
    public void setUp() throws Exception {
        // freshProcess and registerRoutes both run before any activity of the test is built;
        // several tests open pages by route.
        Host.freshProcess();
        Host.registerRoutes();
        // NFC and the eSE start on for each test; directGuidanceClosesWithoutEse turns them off
        // again after this.
        setEse(true);
    }

    @After
    public void tearDown() {
        // Stopping the backend after each test lets the next test start it afresh with its own
        // seed.
        WalletBackend.stop();
    }

    /**
     * Turns FEATURE_NFC and FEATURE_SE_OMAPI_ESE on or off together; these two features are what
     * the guidance tests toggle.
     */
    private static void setEse(boolean on) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.setSystemFeature(PackageManager.FEATURE_NFC, on);
        pm.setSystemFeature(PackageManager.FEATURE_SE_OMAPI_ESE, on);
    }

    /**
     * Thin delegate to Host.waitFor, used wherever backend data reaches the views only after setup
     * has returned; the label names what was awaited.
     */
    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        com.vivo.wallet.Host.waitFor(what, condition);
    }

    /** Starts the backend with the default seed, one of its lists replaced. */
    private static void startBackend(String key, String json) throws Exception {
        // Reads the seed file as UTF-8 JSON and replaces the array under key wholesale, since add
        // overwrites an existing member; the result goes to a temp file deleted when the JVM
        // exits, so the shared seed file is left unchanged.
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(new File(WalletBackend.SEED).toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        seed.add(key, JsonParser.parseString(json).getAsJsonArray());
        File f = File.createTempFile("seed", ".json");
        f.deleteOnExit();
        Files.write(f.toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
        WalletBackend.start(f.getPath());
    }

    /** A first-time user on an eSE phone gets the guidance fragment; the page source is kept. */
    @Test
    public void directGuidanceShowsFragmentAndKeepsPageSource() {
        // The page source "2" from the intent is what PageIdProvider reports; a second launch that
        // carries PUSH_CLICK_SOURCE and no page source changes it to "3".
        Intent intent = new Intent().putExtra("b_key_page_source", "2");
        MifareDirectGuidanceActivity a = Robolectric.buildActivity(MifareDirectGuidanceActivity.class, intent).setup().get();
        assertFalse(a.isFinishing());
        Fragment f = a.getSupportFragmentManager().findFragmentById(R.id.container_mifare_direct_guidance_fragment);
        assertTrue(f instanceof CommonGuidanceFragment);
        assertEquals("2", PageIdProvider.getPageId().get("page_source"));

        Robolectric.buildActivity(MifareDirectGuidanceActivity.class,
                new Intent().putExtra("PUSH_CLICK_SOURCE", "x")).setup();
        assertEquals("3", PageIdProvider.getPageId().get("page_source"));
    }

    /** Mistake: a phone without an NFC secure element closes the page at once. */
    @Test
    public void directGuidanceClosesWithoutEse() {
        // Turns off the NFC and eSE features that setUp turned on, before the page is built.
        setEse(false);
        MifareDirectGuidanceActivity a = Robolectric.buildActivity(MifareDirectGuidanceActivity.class, new Intent()).setup().get();
        assertTrue(a.isFinishing());
    }

    /** Sources are grouped IC first, then virtual; unknown or missing parents are skipped; "2" feeds the notice bar. */
    @Test
    public void cardSourceListGroupsSourcesAndShowsNotice() throws Exception {
        // Four sources: parent "1" (V), parent "2" (X), one with neither parent nor sortNo, and
        // parent "0" (IC) with noticeStatus "2" and a belt title. Only IC and V are kept, IC under
        // the first header even though it comes last in the JSON, so grouping follows the parent
        // rather than input order.
        startBackend("mifareSources", "["
                + "{\"cardParent\":\"1\",\"cardSource\":\"5\",\"sortNo\":\"2\",\"noticeStatus\":\"1\",\"cardName\":\"V\"},"
                + "{\"cardParent\":\"2\",\"cardSource\":\"9\",\"sortNo\":\"1\",\"noticeStatus\":\"1\",\"cardName\":\"X\"},"
                + "{\"cardSource\":\"8\",\"cardName\":\"no parent, no sortNo\"},"
                + "{\"cardParent\":\"0\",\"cardSource\":\"1\",\"sortNo\":\"1\",\"noticeStatus\":\"2\",\"cardName\":\"IC\","
                + "\"beltTitle\":\"T\",\"noticeHurl\":\"https://n\"}]");
        CardSourceListActivity a = Robolectric.buildActivity(CardSourceListActivity.class, new Intent()).setup().get();
        ViewGroup content = a.findViewById(R.id.layout_content);
        // The sources are rendered after setup returns, so the test waits for the first child
        // before counting.
        waitFor("sources rendered", () -> content.getChildCount() > 0);
        // header, card, divider for each kept source
        assertEquals(6, content.getChildCount());
        assertEquals(a.getString(R.string.mifare_card_parent_ic_title),
                ((TextView) content.getChildAt(0).findViewById(R.id.card_item_parent_title)).getText().toString());
        View ic = content.getChildAt(1);
        assertEquals("IC", ((TextView) ic.findViewById(R.id.card_type_title)).getText().toString());
        TextView status = ic.findViewById(R.id.color_text);
        // IC's noticeStatus "2" shows the opening text in the opening colour.
        assertEquals(a.getString(R.string.mifare_card_tran_opening), status.getText().toString());
        assertEquals(a.getResources().getColor(R.color.mifare_notice_opening), status.getCurrentTextColor());
        assertEquals(a.getString(R.string.mifare_card_parent_virtual_title),
                ((TextView) content.getChildAt(3).findViewById(R.id.card_item_parent_title)).getText().toString());
        assertEquals("V", ((TextView) content.getChildAt(4).findViewById(R.id.card_type_title)).getText().toString());
        // The notice bar is shown with IC's beltTitle "T".
        assertEquals(View.VISIBLE, a.findViewById(R.id.notice_bar).getVisibility());
        assertEquals("T", ((TextView) a.findViewById(R.id.notice_bar_title)).getText().toString());
    }

    /** Two cards of the seed's account (u10001) and, last, one of another account's. */
    private static final String THREE_CARDS = "["
            + "{\"aid\":\"A1\",\"cardId\":\"C1\",\"cardName\":\"d1\",\"cardStatus\":\"1\",\"cardSource\":\"1\",\"noticeStatus\":\"0\",\"isEncrypted\":\"0\",\"openid\":\"u10001\"},"
            + "{\"aid\":\"A2\",\"cardId\":\"C2\",\"cardName\":\"d2\",\"cardStatus\":\"10\",\"cardSource\":\"3\",\"noticeStatus\":\"0\",\"isEncrypted\":\"0\",\"openid\":\"u10001\"},"
            + "{\"aid\":\"A3\",\"cardId\":\"C3\",\"cardName\":\"d3\",\"cardStatus\":\"1\",\"cardSource\":\"1\",\"noticeStatus\":\"0\",\"isEncrypted\":\"0\",\"openid\":\"u20002\"}]";

    /** The pager shows every door card and opens on the launched aid; a status "10" card shows the NFC button. */
    @Test
    public void installListOpensOnLaunchedCard() throws Exception {
        // Launched with aid A2, the pager opens on index 1, A2's place in THREE_CARDS. All three
        // cards are listed, A3 of the other account included, and A2's status "10" shows the nfc
        // button.
        startBackend("mifareCards", THREE_CARDS);
        Intent intent = new Intent().putExtra("aid", "A2").putExtra("cardStatus", "");
        MifareInstallListActivity a = Robolectric.buildActivity(MifareInstallListActivity.class, intent).setup().get();
        ViewPager2 pager = a.findViewById(R.id.mifare_view_pager);
        waitFor("cards loaded", () -> pager.getAdapter() != null && pager.getAdapter().getItemCount() > 0);
        assertEquals(3, pager.getAdapter().getItemCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, a.findViewById(R.id.page_indicator).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.nfcButton).getVisibility());
    }

    /** An apdu-success broadcast of bizType "7" closes the page only when it listed a single card. */
    @Test
    public void installListClosesOnApduSuccessOnlyForSingleCard() throws Exception {
        startBackend("mifareCards", THREE_CARDS);
        MifareInstallListActivity a = Robolectric.buildActivity(MifareInstallListActivity.class,
                new Intent().putExtra("aid", "").putExtra("cardStatus", "")).setup().get();
        ViewPager2 pager = a.findViewById(R.id.mifare_view_pager);
        waitFor("cards loaded", () -> pager.getAdapter() != null && pager.getAdapter().getItemCount() == 3);
        // sendBroadcastSync runs the receivers before it returns, so the activity's answer can be
        // checked on the next line; with three cards the page stays open.
        Intent apdu = new Intent("action.apdu.success").putExtra("extra.bizType", "7");
        LocalBroadcastManager.getInstance(a).sendBroadcastSync(apdu);
        assertFalse(a.isFinishing());

        // Cuts the running backend's list down to A1 before the second activity is built, so that
        // page lists one card and the same broadcast closes it.
        WalletBackend.state().mifareCards.removeIf(c -> !"A1".equals(c.get("aid").getAsString()));
        MifareInstallListActivity b = Robolectric.buildActivity(MifareInstallListActivity.class,
                new Intent().putExtra("aid", "A1").putExtra("cardStatus", "")).setup().get();
        ViewPager2 pagerB = b.findViewById(R.id.mifare_view_pager);
        waitFor("card loaded", () -> pagerB.getAdapter() != null && pagerB.getAdapter().getItemCount() == 1);
        LocalBroadcastManager.getInstance(b).sendBroadcastSync(apdu);
        assertTrue(b.isFinishing());
    }

    /** Deleting a "-12" card asks in the door card's own words, and once the server deletes it the page lists the other two. */
    @Test
    public void deleteDialogDeletesCardAndListsTheRest() throws Exception {
        // String.replace changes each "cardStatus":"1", so A1 and A3 carry "-12" while A2 keeps
        // "10". Opened with no aid, the pager shows A1 first, and key item 5 then brings up a
        // confirmation dialog, whereas a status "1" card gets the delete page in
        // deleteItemOpensDeletePageThatDeletesTheCard.
        startBackend("mifareCards", THREE_CARDS.replace("\"cardStatus\":\"1\"", "\"cardStatus\":\"-12\""));
        // Signs in as u10001, the openid on A1 and A2.
        signIn();
        MifareInstallListActivity a = openInstallList("", 3);
        a.onKeyItemClick(5);
        shadowOf(Looper.getMainLooper()).idle();
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The title is a fixed literal compared as is, while the message is taken from resources.
        assertEquals("删除门卡", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals(a.getString(R.string.mifare_delete_card_dialog_message),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Confirming deletes A1 on the backend; the pager count falls from 3 to 2 once the
        // refreshed list arrives, and the backend's list is then 2 long.
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        ViewPager2 pager = a.findViewById(R.id.mifare_view_pager);
        waitFor("the deleted card gone from the page", () -> pager.getAdapter().getItemCount() == 2);
        assertEquals(2, WalletBackend.state().mifareCards.size());
    }

    /**
     * Opens the pager with the given aid and waits until exactly count cards are loaded; an empty
     * aid leaves it on the first card, A1 in editKeyItemOpensEditorForCurrentCard.
     */
    private static MifareInstallListActivity openInstallList(String aid, int count) throws Exception {
        MifareInstallListActivity a = Robolectric.buildActivity(MifareInstallListActivity.class,
                new Intent().putExtra("aid", aid).putExtra("cardStatus", "")).setup().get();
        ViewPager2 pager = a.findViewById(R.id.mifare_view_pager);
        waitFor("cards loaded", () -> pager.getAdapter() != null && pager.getAdapter().getItemCount() == count);
        return a;
    }

    /** Signs in as the seed's account, the owner of the backend's cards. */
    private static void signIn() {
        // Adds an account named u10001 of the app's account type to the shadow AccountManager and
        // stores the seed account's openId as its openid user data.
        android.accounts.AccountManager am = android.accounts.AccountManager.get(RuntimeEnvironment.getApplication());
        android.accounts.Account account = new android.accounts.Account("u10001",
                com.vivo.pay.base.VivoNfcPayApplication.ACCOUNT_TYPE);
        shadowOf(am).addAccount(account);
        am.setUserData(account, "openid", WalletBackend.state().account.get("openId").getAsString());
    }

    /** The edit key item opens the editor for the owner's current card; another account's card takes no edit. */
    @Test
    public void editKeyItemOpensEditorForCurrentCard() throws Exception {
        startBackend("mifareCards", THREE_CARDS);
        signIn();
        MifareInstallListActivity a = openInstallList("", 3);
        // Key item 4 on the first card, A1, starts EditActivity with aid "A1", cardSource "1" and
        // skip-from "3".
        a.onKeyItemClick(4);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(EditActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("A1", next.getStringExtra("aid"));
        assertEquals("1", next.getStringExtra("cardSource"));
        assertEquals("3", next.getStringExtra("extra.create.cardSkipFrom"));

        ViewPager2 pager = a.findViewById(R.id.mifare_view_pager);
        // Moves to A3 without animation; the two-second idle clears the repeated-tap filter, so
        // the second onKeyItemClick is not dropped for coming too soon, and only A3's other owner
        // is left to explain why no editor starts.
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2)); // past the repeated-tap filter
        a.onKeyItemClick(4);
        assertEquals("A3's owner is another account", null, shadowOf(a).getNextStartedActivity());
    }

    /** The toolbar "+" refuses a card beyond the configured maximum with a dialog, else opens the key list. */
    @Test
    public void addCardRespectsMaximum() throws Exception {
        startBackend("mifareCards", THREE_CARDS);
        android.content.SharedPreferences config = RuntimeEnvironment.getApplication().getSharedPreferences(
                com.vivo.pay.base.VivoNfcPayApplication.CONFIG_PREFS, android.content.Context.MODE_PRIVATE);
        // With a maximum of 3 and three cards listed, the toolbar "+" shows a dialog and starts
        // nothing; raising the maximum to 4 lets the same click, on the same activity, open
        // KeyListActivity, so the limit is read at click time.
        config.edit().putInt("max_door_cards", 3).commit();
        MifareInstallListActivity a = openInstallList("", 3);
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        // The "+" is found by its content description, and exactly one toolbar view has it.
        a.findViewById(R.id.nfc_toolbar).findViewsWithText(found, a.getString(R.string.add_mifare_card),
                View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertEquals(1, found.size());
        found.get(0).performClick();
        assertNotNull(org.robolectric.shadows.ShadowDialog.getLatestDialog());
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        assertEquals(null, shadowOf(a).getNextStartedActivity());

        config.edit().putInt("max_door_cards", 4).commit();
        // The two-second idle keeps the second click from being taken as a repeated tap.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        found.get(0).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(KeyListActivity.class.getName(), next.getComponent().getClassName());
    }

    /** "add door card" opens the card-source list by its route (request code 0); it lists the sources and a tap on the copy source starts the card reader. */
    @Test
    public void guidanceButtonOpensCardSourceList() throws Exception {
        // Plain seed with no list replaced; its sources put the copy source at child 1 of the
        // content, straight after the first header.
        WalletBackend.start(WalletBackend.SEED);
        MifareDirectGuidanceActivity a = Robolectric.buildActivity(MifareDirectGuidanceActivity.class, new Intent()).setup().get();
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, a.getString(R.string.mifare_guidance_default_button), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        found.get(0).performClick();
        // The list is started for result with request code 0 and the direct-guidance flag; that
        // same intent then launches the list page.
        org.robolectric.shadows.ShadowActivity.IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
        assertNotNull(next);
        assertEquals(CardSourceListActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(0, next.requestCode);
        assertTrue(next.intent.getBooleanExtra("extra.direct.guidance.open.click", false));

        CardSourceListActivity list = Robolectric.buildActivity(CardSourceListActivity.class, next.intent).setup().get();
        ViewGroup content = list.findViewById(R.id.layout_content);
        waitFor("sources rendered", () -> content.getChildCount() > 0);
        // Child 1 is the first card under the first header; tapping it starts NfcReaderActivity
        // with cardSource "1".
        View copy = content.getChildAt(1);
        assertEquals("复制门禁卡", ((TextView) copy.findViewById(R.id.card_type_title)).getText().toString());
        copy.performClick();
        Intent reader = shadowOf(list).getNextStartedActivity();
        assertEquals(NfcReaderActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals("1", reader.getStringExtra("cardSource"));
    }

    /** From "add door card", the copy source reads the card held to the phone, and naming it adds the door card; the flow's pages close. */
    @Test
    public void guidanceCopyPathAddsDoorCard() throws Exception {
        WalletBackend.start(WalletBackend.SEED);
        // NFC is switched on in the shadow adapter before the reader page is built.
        shadowOf(android.nfc.NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).setEnabled(true);
        MifareDirectGuidanceActivity a = Robolectric.buildActivity(MifareDirectGuidanceActivity.class, new Intent()).setup().get();
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, a.getString(R.string.mifare_guidance_default_button), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        CardSourceListActivity list = Robolectric.buildActivity(CardSourceListActivity.class,
                shadowOf(a).getNextStartedActivityForResult().intent).setup().get();
        ViewGroup content = list.findViewById(R.id.layout_content);
        waitFor("sources rendered", () -> content.getChildCount() > 0);
        content.getChildAt(1).performClick();
        NfcReaderActivity reader = Robolectric.buildActivity(NfcReaderActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        // A mock tag whose id bytes are 0A 0B 0C 0D; the card saved at the end has cardId
        // "0A0B0C0D", the same id written as uppercase hex.
        android.nfc.Tag tag = android.nfc.Tag.createMockTag(new byte[]{0x0A, 0x0B, 0x0C, 0x0D}, new int[]{1}, new android.os.Bundle[]{new android.os.Bundle()}, 0L);
        // The tag is handed to the reader through the shadow adapter; the idle lets the reader
        // start CreationInitializeActivity, whose intent builds the next page.
        shadowOf(android.nfc.NfcAdapter.getDefaultAdapter(reader)).dispatchTagDiscovered(tag);
        shadowOf(Looper.getMainLooper()).idle();
        CreationInitializeActivity create = Robolectric.buildActivity(CreationInitializeActivity.class,
                shadowOf(reader).getNextStartedActivity()).setup().get();
        ((TextView) create.findViewById(R.id.mifare_page_input)).setText("公司门禁");
        create.findViewById(R.id.mifare_page_button).performClick();
        // Creation ends by finishing the page; the new card is the last entry of the backend list,
        // and the list and guidance pages are finishing too, so the flow closes all three.
        waitFor("door card added", create::isFinishing);
        JsonObject card = WalletBackend.state().mifareCards.get(WalletBackend.state().mifareCards.size() - 1);
        assertEquals("0A0B0C0D", card.get("cardId").getAsString());
        assertEquals("公司门禁", card.get("cardName").getAsString());
        assertEquals("1", card.get("cardSource").getAsString());
        assertTrue(list.isFinishing());
        assertTrue(a.isFinishing());
        Host.settle();
    }

    /** The delete item opens the delete page by its route with the current card; confirming deletes it on the server. */
    @Test
    public void deleteItemOpensDeletePageThatDeletesTheCard() throws Exception {
        startBackend("mifareCards", THREE_CARDS);
        signIn();
        MifareInstallListActivity a = openInstallList("", 3);
        // Key item 5 on A1, status "1", starts DeleteMifareActivity instead of the dialog that a
        // "-12" card gets; the delete page built from that intent names d1 in its message.
        a.onKeyItemClick(5);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(DeleteMifareActivity.class.getName(), next.getComponent().getClassName());

        DeleteMifareActivity d = Robolectric.buildActivity(DeleteMifareActivity.class, next).setup().get();
        assertFalse(d.isFinishing());
        assertEquals(d.getString(R.string.mifare_delete_message, "d1"),
                ((TextView) d.findViewById(R.id.mifare_page_message)).getText().toString());
        d.findViewById(R.id.mifare_page_button).performClick();
        waitFor("page closed once deleted", d::isFinishing);
        assertEquals(2, WalletBackend.state().mifareCards.size());
        assertTrue(WalletBackend.state().mifareCards.stream().noneMatch(c -> "A1".equals(c.get("aid").getAsString())));
        assertEquals(d.getString(R.string.mifare_delete_done), ShadowToast.getTextOfLatestToast());

        // The same card again: the server no longer has it, so the page says so and stays.
        DeleteMifareActivity again = Robolectric.buildActivity(DeleteMifareActivity.class, next).setup().get();
        // The same intent again; the failure toast appears only after the click has returned, so
        // the test polls the toast text.
        again.findViewById(R.id.mifare_page_button).performClick();
        waitFor("failure shown", () -> again.getString(R.string.delete_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
        Host.settle();
    }
}

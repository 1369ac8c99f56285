/*
 * Tests the door-card detail area of MifareInstallListActivity: the promo banner grid, the info
 * and encrypted-reminder tips, and dragging the page up to reach the record key. Each test seeds
 * the backend with the two cards in CARDS and a chosen number of door banners through
 * startBackend, then opens the pager on A1 and waits until both cards are loaded. setUp registers
 * routes and turns on NFC and the OMAPI eSE; tearDown stops the backend so the next test can start
 * its own.
 */
package com.vivo.pay.mifare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager2.widget.ViewPager2;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vivo.pay.mifare.R;
import com.vivo.wallet.Host;
import com.vivo.wallet.backend.WalletBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/** Door-card detail screen: promo banner grid and tip bubbles. */
@RunWith(RobolectricTestRunner.class)
public class MifareCardDetailJobsTest {
    /**
     * Two cards, A1 and A2, both status "1" and source "1", with no openid field.
     */
    private static final String CARDS = "["
            + "{\"aid\":\"A1\",\"cardId\":\"C1\",\"cardName\":\"d1\",\"cardStatus\":\"1\",\"cardSource\":\"1\",\"noticeStatus\":\"0\",\"isEncrypted\":\"0\"},"
            + "{\"aid\":\"A2\",\"cardId\":\"C2\",\"cardName\":\"d2\",\"cardStatus\":\"1\",\"cardSource\":\"1\",\"noticeStatus\":\"0\",\"isEncrypted\":\"0\"}]";

    @Before
    public void setUp() throws Exception {
        Host.registerRoutes();
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.setSystemFeature(PackageManager.FEATURE_NFC, true);
        pm.setSystemFeature(PackageManager.FEATURE_SE_OMAPI_ESE, true);
    }

    @After
    public void tearDown() {
        WalletBackend.stop();
    }

    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        com.vivo.wallet.Host.waitFor(what, condition);
    }

    /** Starts the backend with the default seed, the door cards and n door banners. */
    private static void startBackend(int banners) throws Exception {
        // Reads the seed, replaces its mifareCards with CARDS and its cardBanners with the
        // generated list, and starts the backend on a temp copy deleted when the JVM exits.
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(new File(WalletBackend.SEED).toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        seed.add("mifareCards", JsonParser.parseString(CARDS).getAsJsonArray());
        StringBuilder list = new StringBuilder("[");
        for (int i = 1; i <= banners; i++) {
            // Banner i gets title Bi, picture banner/bi.png, a link, link type "1" and task Ti;
            // the comma goes in only from i 2 on, so 2 banners give [{…B1…},{…B2…}], and 0 give
            // [].
            list.append(i > 1 ? "," : "").append("{\"business\":\"door\",\"cardCode\":\"door\",\"title\":\"B").append(i)
                    .append("\",\"picUrl\":\"banner/b").append(i).append(".png\",\"picLink\":\"https://promo.test/b").append(i)
                    .append("\",\"picLinkType\":\"1\",\"taskId\":\"T").append(i).append("\"}");
        }
        seed.add("cardBanners", JsonParser.parseString(list.append("]").toString()).getAsJsonArray());
        File f = File.createTempFile("seed", ".json");
        f.deleteOnExit();
        Files.write(f.toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
        WalletBackend.start(f.getPath());
    }

    /**
     * Opens on A1 and waits for both cards, so each test starts with the first card in view.
     */
    private static MifareInstallListActivity open() throws Exception {
        MifareInstallListActivity a = Robolectric.buildActivity(MifareInstallListActivity.class,
                new Intent().putExtra("aid", "A1").putExtra("cardStatus", "")).setup().get();
        ViewPager2 pager = a.findViewById(R.id.mifare_view_pager);
        waitFor("cards loaded", () -> pager.getAdapter() != null && pager.getAdapter().getItemCount() == 2);
        return a;
    }

    /** Six door banners fill the four-item slot with the first four. */
    @Test
    public void bannerGridShowsFourOfSixBanners() throws Exception {
        // Six banners: the four-item slot is shown and the two-item slot hidden, and its children
        // carry B1 to B4 as content descriptions, in seed order.
        startBackend(6);
        MifareInstallListActivity a = open();
        // The grid view may not exist yet when the cards are loaded, so the wait checks for null
        // before visibility.
        waitFor("banner grid", () -> a.findViewById(R.id.banner_layout_grid) != null
                && a.findViewById(R.id.banner_layout_grid).getVisibility() == View.VISIBLE);
        ViewGroup four = a.findViewById(R.id.banner_slot_four);
        assertEquals(View.VISIBLE, four.getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.banner_slot_two).getVisibility());
        for (int i = 0; i < 4; i++) {
            assertEquals(View.VISIBLE, four.getChildAt(i).getVisibility());
            assertEquals("B" + (i + 1), four.getChildAt(i).getContentDescription().toString());
        }
    }

    /** A single banner leaves the grid out. */
    @Test
    public void singleBannerLeavesGridOut() throws Exception {
        startBackend(1);
        MifareInstallListActivity a = open();
        // Nothing signals that the grid was left out, so the test idles the main looper 20 times
        // with 20 ms sleeps, about 400 ms, to let a late banner load show up before the assert.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        View grid = a.findViewById(R.id.banner_layout_grid);
        // Either no grid view in the layout or a GONE one counts as left out.
        assertTrue(grid == null || grid.getVisibility() == View.GONE);
    }

    /** A card without optimise data shows the info tip (scene banner hidden); a reminder for another card is ignored. */
    @Test
    public void infoTipShowsForCurrentCardOnly() throws Exception {
        // No banners; A1 has no optimise data, so the info tip is fully shown (alpha 1) and the
        // scene banner is not visible.
        startBackend(0);
        MifareInstallListActivity a = open();
        View info = a.findViewById(R.id.linear_layout);
        assertEquals(View.VISIBLE, info.getVisibility());
        assertEquals(1f, info.getAlpha(), 0f);
        assertTrue(a.findViewById(R.id.mifare_scene_banner).getVisibility() != View.VISIBLE);

        // Reminders for A2, which is not the current card, and for an empty aid change nothing;
        // one for A1 shows the encrypted layout and hides the info tip.
        a.onShowEncryptedReminder("A2");
        a.onShowEncryptedReminder("");
        assertEquals(View.GONE, a.findViewById(R.id.encrypted_optimize_layout).getVisibility());
        assertEquals(View.VISIBLE, info.getVisibility());
        a.onShowEncryptedReminder("A1");
        assertEquals(View.VISIBLE, a.findViewById(R.id.encrypted_optimize_layout).getVisibility());
        assertEquals(View.GONE, info.getVisibility());
    }

    /** A card not yet recorded: dragging the page up in the 320x470 window reaches its lower part (the 去录入 key), then stretches it. */
    @Test
    public void dragUpReachesTheRecordKey() throws Exception {
        startBackend(0);
        // Sets A1's status to "10" in the running backend before the page opens; that status shows
        // the record button, which at first lies only partly inside the window.
        WalletBackend.state().mifareCards.get(0).addProperty("cardStatus", "10");
        MifareInstallListActivity a = open();
        shadowOf(Looper.getMainLooper()).idle();
        View record = a.findViewById(R.id.nfcButton);
        assertEquals(View.VISIBLE, record.getVisibility());
        assertTrue(visibleHeight(record) < record.getHeight());

        View page = a.findViewById(R.id.nested_scroll_layout);
        long t = SystemClock.uptimeMillis();
        // Touch down at (160, 380), then 17 moves of 20 px each, from y 360 up to 40 at 16 ms
        // apart: a 340 px drag upward.
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160, 380, 0));
        for (int y = 360; y >= 40; y -= 20) {
            page.dispatchTouchEvent(MotionEvent.obtain(t, t += 16, MotionEvent.ACTION_MOVE, 160, y, 0));
        }
        // Past the end of the scroll range the first child is moved up (negative translationY);
        // after ACTION_UP and an idle the record key is fully inside the window.
        assertTrue("dragged past its end, the page stretches", ((ViewGroup) page).getChildAt(0).getTranslationY() < 0);
        page.dispatchTouchEvent(MotionEvent.obtain(t, t += 16, MotionEvent.ACTION_UP, 160, 40, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(record.getHeight(), visibleHeight(record));
    }

    private static int visibleHeight(View v) {
        Rect r = new Rect();
        // getGlobalVisibleRect returns false when no part of the view is on screen, which counts
        // as 0; otherwise the clipped rectangle's height is the visible part.
        return v.getGlobalVisibleRect(r) ? r.height() : 0;
    }
}

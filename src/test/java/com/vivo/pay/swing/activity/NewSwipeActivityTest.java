/*
 * Robolectric tests for NewSwipeActivity showing the backend's door cards. They cover opening on a
 * given aid through SwipeHelper, the layout of the cards between the toolbar and the footer hint,
 * and a drag followed by a tap on a card. Extra cards are made by deep-copying the backend's first
 * card and changing its aid, always before the activity is built. Each test polls the main looper
 * for up to 30 seconds. The touch and visible helpers feed raw events to the decor view and
 * measure what is on screen.
 */
package com.vivo.pay.swing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.vivo.pay.base.mifare.http.entities.MifareCardInfo;
import com.vivo.wallet.backend.WalletBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import swipe.SwipeHelper;

/** The swipe page opened for a door card shows the door cards, on that card. */
@RunWith(RobolectricTestRunner.class)
public class NewSwipeActivityTest {

    @Before
    public void setUp() throws Exception {
        WalletBackend.start();
    }

    @After
    public void tearDown() {
        WalletBackend.stop();
    }

    /** The page opened on the second door card shows that card, and leaving plays the exit from it. */
    @Test
    public void swipePageOpensOnTheDoorCardOfTheAid() throws Exception {
        // deepCopy keeps the changes off the first card, which stays in the list unchanged.
        JsonObject second = WalletBackend.state().mifareCards.get(0).deepCopy();
        second.addProperty("aid", "F0000002");
        second.addProperty("cardName", "单位门禁");
        WalletBackend.state().mifareCards.add(second);
        // The count is taken after the add, so the card bag must hold every backend card, the
        // added one included.
        int count = WalletBackend.state().mifareCards.size();
        android.app.Activity from = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // The start intent is taken from the shadow of the starting activity. The swipe page is
        // then built with whatever SwipeHelper put into it.
        SwipeHelper.openSwipePage("7", "F0000002", "2", from);
        Intent intent = shadowOf(from).getNextStartedActivity();
        NewSwipeActivity swipe = Robolectric.buildActivity(NewSwipeActivity.class, intent).setup().get();
        long end = System.currentTimeMillis() + 30_000;
        // The loop ends once a current card exists. The assertions then require it to be the door
        // card whose aid was passed in.
        while (swipe.getCurrentCard() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(swipe.getCurrentCard() instanceof MifareCardInfo);
        assertEquals("F0000002", ((MifareCardInfo) swipe.getCurrentCard()).aid);
        com.vivo.pay.swing.view.SwingCardBag bag = swipe.findViewById(com.vivo.pay.swing.R.id.swing_card_bag);
        assertEquals(count, bag.getCardBagView().getAdapter().getItemCount());
        // A further idle lets the title view settle before its text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("the card is in view", swipe.getTitleView());
        assertEquals("单位门禁", swipe.getTitleView().getText().toString());

        swipe.onBackPressed();
        // Right after the back press the activity is not yet finishing. It finishes only after the
        // looper has run for one second of exit animation.
        assertFalse("the exit animation plays first", swipe.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(swipe.isFinishing());
    }

    /** Three door cards in the 320x470 window: the cards lie between the toolbar and the hint, which stays in sight. */
    @Test
    public void cardsLieBetweenToolbarAndHint() throws Exception {
        // The loop adds aids F0000002 and F0000003, which with the first card gives three door
        // cards.
        for (int i = 2; i <= 3; i++) {
            JsonObject more = WalletBackend.state().mifareCards.get(0).deepCopy();
            more.addProperty("aid", "F000000" + i);
            WalletBackend.state().mifareCards.add(more);
        }
        NewSwipeActivity swipe = Robolectric.buildActivity(NewSwipeActivity.class,
                new Intent().putExtra(NewSwipeActivity.EXTRA_AID, "F0000001")).setup().get();
        com.vivo.pay.swing.view.SwingCardBag bag = swipe.findViewById(com.vivo.pay.swing.R.id.swing_card_bag);
        long end = System.currentTimeMillis() + 30_000;
        // The loop waits until the card bag has laid out at least two children.
        while (bag.getCardBagView().getChildCount() < 2 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Rect toolbar = visible(swipe.findViewById(com.vivo.pay.swing.R.id.swing_tool_bar));
        View footer = swipe.findViewById(com.vivo.pay.swing.R.id.swing_swipe_footer);
        Rect hint = visible(footer);
        // The footer counts as fully in sight when its visible height equals its full height.
        assertEquals(footer.getHeight(), hint.height());
        ViewGroup cards = bag.getCardBagView();
        assertTrue(cards.getChildCount() >= 2);
        for (int i = 0; i < cards.getChildCount(); i++) {
            Rect card = visible(cards.getChildAt(i));
            // An empty rect means the card is off screen, which is allowed. Only the cards that
            // are visible must sit between the toolbar's bottom and the hint's top.
            assertTrue("card " + i + " below the toolbar", card.isEmpty() || card.top >= toolbar.bottom);
            assertTrue("card " + i + " above the hint", card.isEmpty() || card.bottom <= hint.top);
        }
    }

    /** Three door cards, opened on the last: a drag on the cards brings the first into view, and a tap on it makes it current. */
    @Test
    public void dragBringsTheFirstCardAndTapMakesItCurrent() throws Exception {
        for (int i = 2; i <= 3; i++) {
            JsonObject more = WalletBackend.state().mifareCards.get(0).deepCopy();
            more.addProperty("aid", "F000000" + i);
            WalletBackend.state().mifareCards.add(more);
        }
        NewSwipeActivity swipe = Robolectric.buildActivity(NewSwipeActivity.class,
                new Intent().putExtra(NewSwipeActivity.EXTRA_AID, "F0000003")).setup().get();
        com.vivo.pay.swing.view.SwingCardBag bag = swipe.findViewById(com.vivo.pay.swing.R.id.swing_card_bag);
        long end = System.currentTimeMillis() + 30_000;
        while (!(swipe.getCurrentCard() instanceof MifareCardInfo) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        View root = swipe.getWindow().getDecorView();
        Rect cards = visible(bag);
        // Each of the three drags runs top to bottom. With the card bag spanning y 100–400, DOWN
        // lands at 110, MOVE events go from 110 to 370 in steps of 20, and UP lands at 390. A
        // one-second idle after each drag lets the scroll settle.
        for (int step = 0; step < 3; step++) {
            touch(root, MotionEvent.ACTION_DOWN, cards.centerX(), cards.top + 10);
            for (int y = cards.top + 10; y < cards.bottom - 10; y += 20) {
                touch(root, MotionEvent.ACTION_MOVE, cards.centerX(), y);
            }
            touch(root, MotionEvent.ACTION_UP, cards.centerX(), cards.bottom - 10);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        }
        RecyclerView.ViewHolder first = bag.getCardBagView().findViewHolderForAdapterPosition(0);
        assertNotNull("the first card is laid out", first);
        Rect card = visible(first.itemView);
        // The first card is fully in view only if its visible height equals its full height.
        assertEquals("the first card is fully in view", first.itemView.getHeight(), card.height());

        // The clock moves 2 s past the drags, so the tap's events carry timestamps well after the
        // last drag.
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(2));
        touch(root, MotionEvent.ACTION_DOWN, card.centerX(), card.centerY());
        touch(root, MotionEvent.ACTION_UP, card.centerX(), card.centerY());
        shadowOf(Looper.getMainLooper()).idle();
        // The tap on the first card makes F0000001 the current card.
        assertEquals("F0000001", ((MifareCardInfo) swipe.getCurrentCard()).aid);
    }

    private static void touch(View root, int action, int x, int y) {
        // Down time and event time are both the current uptime, and meta state is 0. The event is
        // sent to the decor view, so normal dispatch picks the target.
        MotionEvent e = MotionEvent.obtain(android.os.SystemClock.uptimeMillis(), android.os.SystemClock.uptimeMillis(), action, x, y, 0);
        root.dispatchTouchEvent(e);
        e.recycle();
        // Idling runs whatever the dispatch posted before the next event or assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Rect visible(View v) {
        Rect r = new Rect();
        // getGlobalVisibleRect returns false when no part of the view is visible. An empty Rect is
        // then returned, and the callers treat it as off screen.
        return v.getGlobalVisibleRect(r) ? r : new Rect();
    }
}

package com.vivo.pay.swing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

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

/** A4 item 1: the swipe page opened for a door card shows the door cards, on that card. */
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
        JsonObject second = WalletBackend.state().mifareCards.get(0).deepCopy();
        second.addProperty("aid", "F0000002");
        second.addProperty("cardName", "单位门禁");
        WalletBackend.state().mifareCards.add(second);
        int count = WalletBackend.state().mifareCards.size();
        android.app.Activity from = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        SwipeHelper.openSwipePage("7", "F0000002", "2", from);
        Intent intent = shadowOf(from).getNextStartedActivity();
        NewSwipeActivity swipe = Robolectric.buildActivity(NewSwipeActivity.class, intent).setup().get();
        long end = System.currentTimeMillis() + 30_000;
        while (swipe.getCurrentCard() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(swipe.getCurrentCard() instanceof MifareCardInfo);
        assertEquals("F0000002", ((MifareCardInfo) swipe.getCurrentCard()).aid);
        com.vivo.pay.swing.view.SwingCardBag bag = swipe.findViewById(com.vivo.pay.swing.R.id.swing_card_bag);
        assertEquals(count, bag.getCardBagView().getAdapter().getItemCount());
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("the card is in view", swipe.getTitleView());
        assertEquals("单位门禁", swipe.getTitleView().getText().toString());

        swipe.onBackPressed();
        assertFalse("the exit animation plays first", swipe.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(swipe.isFinishing());
    }

    /** Three door cards in the 320x470 window: the cards lie between the toolbar and the hint, which stays in sight. */
    @Test
    public void cardsLieBetweenToolbarAndHint() throws Exception {
        for (int i = 2; i <= 3; i++) {
            JsonObject more = WalletBackend.state().mifareCards.get(0).deepCopy();
            more.addProperty("aid", "F000000" + i);
            WalletBackend.state().mifareCards.add(more);
        }
        NewSwipeActivity swipe = Robolectric.buildActivity(NewSwipeActivity.class,
                new Intent().putExtra(NewSwipeActivity.EXTRA_AID, "F0000001")).setup().get();
        com.vivo.pay.swing.view.SwingCardBag bag = swipe.findViewById(com.vivo.pay.swing.R.id.swing_card_bag);
        long end = System.currentTimeMillis() + 30_000;
        while (bag.getCardBagView().getChildCount() < 2 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Rect toolbar = visible(swipe.findViewById(com.vivo.pay.swing.R.id.swing_tool_bar));
        View footer = swipe.findViewById(com.vivo.pay.swing.R.id.swing_swipe_footer);
        Rect hint = visible(footer);
        assertEquals(footer.getHeight(), hint.height());
        ViewGroup cards = bag.getCardBagView();
        assertTrue(cards.getChildCount() >= 2);
        for (int i = 0; i < cards.getChildCount(); i++) {
            Rect card = visible(cards.getChildAt(i));
            assertTrue("card " + i + " below the toolbar", card.isEmpty() || card.top >= toolbar.bottom);
            assertTrue("card " + i + " above the hint", card.isEmpty() || card.bottom <= hint.top);
        }
    }

    private static Rect visible(View v) {
        Rect r = new Rect();
        return v.getGlobalVisibleRect(r) ? r : new Rect();
    }
}

/*
 * A Robolectric test that builds a SwipeCardAdapter over a real NewSwipeActivity. It checks the
 * view types: InstallCardInfo is 1, MifareCardInfo is 2 and a null entry is 0. It also checks that
 * holders for the first two positions can be created and bound.
 */
package com.vivo.pay.swing.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.FrameLayout;

import com.vivo.pay.base.buscard.http.entities.InstallCardInfo;
import com.vivo.pay.base.mifare.http.entities.MifareCardInfo;
import com.vivo.pay.swing.activity.NewSwipeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import card.BaseCard;

/** The swipe card bag's adapter types each card by its card type and binds bus and door cards. */
@RunWith(RobolectricTestRunner.class)
public class SwipeCardAdapterTest {

    @Test
    public void cardsAreTypedAndBoundByCardType() {
        NewSwipeActivity activity = Robolectric.buildActivity(NewSwipeActivity.class).setup().get();
        SwipeCardAdapter adapter = new SwipeCardAdapter(activity, 0, activity);
        InstallCardInfo bus = new InstallCardInfo();
        MifareCardInfo door = new MifareCardInfo();
        door.aid = "A1";
        door.cardName = "door";
        // An ArrayList is used because it accepts the null entry, which still counts toward the
        // item count of 3.
        List<BaseCard> cards = new ArrayList<>(Arrays.asList(bus, door, null));
        adapter.setCards(cards, null);

        assertEquals(3, adapter.getItemCount());
        assertEquals(1, adapter.getItemViewType(0));
        assertEquals(2, adapter.getItemViewType(1));
        assertEquals(0, adapter.getItemViewType(2));
        FrameLayout parent = new FrameLayout(activity);
        // Only positions 0 and 1 are created and bound. The null entry at position 2 is checked
        // for its type only.
        for (int i = 0; i < 2; i++) {
            com.vivo.pay.base.common.cardbag.CardBagView.CardHolder holder =
                    adapter.onCreateViewHolder(parent, adapter.getItemViewType(i));
            adapter.onBindViewHolder(holder, i);
            assertNotNull(holder.itemView);
        }
    }
}

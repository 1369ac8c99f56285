/*
 * Robolectric tests for CardBagWrapRecyclerView after one header view is added. The first test
 * checks two things: the adapter the list exposes counts the header plus the inner adapter's
 * items, and inner insert notifications reach that adapter's observers shifted past the header.
 * The second test checks that a null header is rejected with IllegalArgumentException.
 */
package com.vivo.pay.buscard.view;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A list with header views in front of the wrapped adapter's items. */
@RunWith(RobolectricTestRunner.class)
public class CardBagWrapRecyclerViewTest {

    /**
     * Minimal inner adapter whose item count is a plain mutable field, so the test can grow the
     * data before sending a notification.
     */
    private static class Inner extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        int count = 3;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(new View(parent.getContext())) { };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return count;
        }
    }

    @Test
    public void headerShiftsInnerItemsAndTheirNotifications() {
        Context ctx = RuntimeEnvironment.getApplication();
        CardBagWrapRecyclerView list = new CardBagWrapRecyclerView(ctx);
        Inner inner = new Inner();
        list.setAdapter(inner);
        list.addHeaderView2(new View(ctx));
        // getAdapter returns the wrapping adapter, not inner, so the count is 1 header plus 3
        // inner items, which is 4.
        RecyclerView.Adapter<?> wrapper = list.getAdapter();
        assertEquals(4, wrapper.getItemCount());
        final int[] inserted = {-1, -1};
        wrapper.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted[0] = positionStart;
                inserted[1] = itemCount;
            }
        });
        // The count is raised before notifying so the wrapper's total (now 5) agrees with the
        // reported insert.
        inner.count = 4;
        inner.notifyItemInserted(0);
        // An insert at inner position 0 is reported at position 1 with a count of 1, because the
        // single header occupies position 0.
        assertEquals(1, inserted[0]);
        assertEquals(1, inserted[1]);
    }

    @Test(expected = IllegalArgumentException.class)
    public void nullHeaderIsRefused() {
        new CardBagWrapRecyclerView(RuntimeEnvironment.getApplication()).addHeaderView2(null);
    }
}

/*
 * Puts RecordAdapter into a real RecyclerView under Robolectric, loads ten transactions from two
 * months, lays the list out, and checks the row types, the month header text, the time text and
 * the listener callbacks. Both callbacks append to one shared list, so the indexes asserted at the
 * end follow the order of the taps.
 */
package com.vivo.pay.bank.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.pay.bank.BankResources;
import com.vivo.pay.base.bank.bean.VivoTransactionDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Job 21: the transaction list of BankRecordActivity, grouped by month, in its RecyclerView. */
@RunWith(RobolectricTestRunner.class)
public class RecordAdapterTest {

    /**
     * Only the date differs between rows, because merchant and amount are fixed, so every
     * assertion depends on the dates alone.
     */
    private static VivoTransactionDetail tx(String date) {
        VivoTransactionDetail d = new VivoTransactionDetail();
        d.setTransDate(date);
        d.setMerchantName("便利店");
        d.setAmount("1000");
        return d;
    }

    @Test
    public void transactionsAreGroupedByMonthAndOpenOnTap() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
        final List<Object> clicks = new ArrayList<>();
        RecordAdapter adapter = new RecordAdapter(new RecordAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position, VivoTransactionDetail detail) {
                clicks.add(position);
                clicks.add(detail);
            }

            @Override
            public void onDateClick(int position, String date) {
                clicks.add(date);
            }
        });
        list.setAdapter(adapter);

        List<VivoTransactionDetail> page = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            // i % 4 cycles through 0..3, so the six December days are 24, 23, 22, 21, 24, 23, and
            // page.get(0) is the 24th at 05:58:13.
            page.add(tx("2025-12-2" + (4 - i % 4) + "T05:58:13+08:00"));
        }
        for (int i = 0; i < 4; i++) {
            page.add(tx("2025-11-1" + i + "T10:00:00+08:00"));
        }
        adapter.setItems(page, true);
        // An exact height of 20000 pixels leaves room for all 13 rows, so each position is laid
        // out and findViewByPosition below does not return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        shadowOf(Looper.getMainLooper()).idle();

        // The count is 13: the December header at 0, six rows, the November header at 7, four rows
        // and the end row at 12.
        assertEquals(13, adapter.getItemCount());
        assertEquals(BankResources.LayoutRes.TYPE_DATE_HEADER, adapter.getItemViewType(0));
        assertEquals(BankResources.LayoutRes.TYPE_DATE_HEADER, adapter.getItemViewType(7));
        assertEquals(BankResources.LayoutRes.TYPE_END, adapter.getItemViewType(12));

        View header = list.getLayoutManager().findViewByPosition(0);
        TextView month = header.findViewById(BankResources.IdRes.DATE_TEXT);
        assertEquals("2025年12月", month.getText().toString());
        View first = list.getLayoutManager().findViewByPosition(1);
        TextView time = first.findViewById(BankResources.IdRes.TIME_TEXT);
        // The row is expected to show the stored date with the T turned into a space and the
        // +08:00 offset dropped.
        assertEquals("2025-12-24 05:58:13", time.getText().toString());

        // Row 1 holds the first transaction, so onItemClick must receive position 1 and the same
        // object as page.get(0).
        first.performClick();
        assertEquals(1, clicks.get(0));
        assertSame(page.get(0), clicks.get(1));
        // Tapping the month label goes to onDateClick with the header text, which becomes the
        // third recorded entry.
        month.performClick();
        assertEquals("2025年12月", clicks.get(2));
    }
}

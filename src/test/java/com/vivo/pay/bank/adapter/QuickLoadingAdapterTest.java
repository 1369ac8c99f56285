/*
 * Checks QuickLoadingAdapter's per-row status display: a SpanInfo with resultStatus 1 shows the
 * progress ring and hides the result icon, and resultStatus 2 does the reverse. It also checks
 * that a cardAttr of "01" puts "储蓄卡" into the bank-name title through bank_card_type_name. The
 * adapter is placed in a RecyclerView inside a plain activity.
 */
package com.vivo.pay.bank.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.pay.bank.BankResources;
import com.vivo.pay.base.bank.http.entities.SpanInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** Jobs 26 and 27: the quick-bind progress rows, in a RecyclerView as QuickLoadingActivity shows them. */
@RunWith(RobolectricTestRunner.class)
public class QuickLoadingAdapterTest {

    @Test
    public void rowsShowProgressRingOrResultIconByStatus() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);

        ArrayList<SpanInfo> spans = new ArrayList<>();
        SpanInfo running = new SpanInfo();
        // resultStatus 1 marks a bind still in progress, and progress 40 is the value given to its
        // ring.
        running.resultStatus = 1;
        running.progress = 40;
        running.bankName = "招商银行";
        running.cardAttr = "01";
        SpanInfo done = new SpanInfo();
        // The second entry sets only resultStatus 2, so only the icon and progress visibility are
        // checked for it.
        done.resultStatus = 2;
        spans.add(running);
        spans.add(done);
        list.setAdapter(new QuickLoadingAdapter(spans, "11"));
        // The 4000-pixel height leaves room to lay out both rows, so findViewByPosition returns a
        // view for positions 0 and 1.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        shadowOf(Looper.getMainLooper()).idle();

        View row0 = list.getLayoutManager().findViewByPosition(0);
        View row1 = list.getLayoutManager().findViewByPosition(1);
        assertEquals(View.VISIBLE, row0.findViewById(BankResources.IdRes.cpv_bind_progress).getVisibility());
        // The hidden view is INVISIBLE rather than GONE, so it still takes up its space in the
        // row.
        assertEquals(View.INVISIBLE, row0.findViewById(BankResources.IdRes.iv_bind_status).getVisibility());
        TextView name = row0.findViewById(BankResources.IdRes.tv_bank_name);
        assertEquals(activity.getString(BankResources.StringRes.bank_card_type_name, "招商银行", "储蓄卡"),
                name.getText().toString());
        assertEquals(View.VISIBLE, row1.findViewById(BankResources.IdRes.iv_bind_status).getVisibility());
        assertEquals(View.INVISIBLE, row1.findViewById(BankResources.IdRes.cpv_bind_progress).getVisibility());
    }
}

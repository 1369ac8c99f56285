/*
 * A single Robolectric test that feeds BindCardAdapter one issuer together with a search keyword.
 * It checks that the keyword's characters get the highlight colour span, that a tap reports the
 * bound issuer and its position to the CardSelectListener, and that clearItems empties the list.
 * The adapter is built with item_bank, the same layout the issuer search screen uses.
 */
package com.vivo.pay.bank.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.pay.bank.BankResources;
import com.vivo.pay.base.bank.http.entities.BasicAdapterData;
import com.vivo.pay.base.bank.http.entities.IssuerInfo;
import com.vivo.pay.base.bank.listener.CardSelectListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Job 22: the issuer search results of SearchQuickBankActivity, built as the activity builds them. */
@RunWith(RobolectricTestRunner.class)
public class BindCardAdapterTest {

    @Test
    public void searchResultHighlightsTheKeywordAndReportsTheTappedIssuer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
        final List<Object> picked = new ArrayList<>();
        // The listener appends the item and then the position, so picked.get(0) is the issuer and
        // picked.get(1) is the position.
        BindCardAdapter adapter = new BindCardAdapter(new CardSelectListener<IssuerInfo>() {
            @Override
            public void onCardSelected(IssuerInfo item, Integer position) {
                picked.add(item);
                picked.add(position);
            }
        }, BankResources.LayoutRes.item_bank);
        list.setAdapter(adapter);

        IssuerInfo issuer = new IssuerInfo();
        issuer.bankName = "招商银行";
        // replaceItems takes both the rows and the keyword to highlight; here "招商" matches the
        // first two characters of "招商银行".
        adapter.replaceItems(Collections.<BasicAdapterData>singletonList(issuer), "招商");
        // Without a measure and layout pass the list has no child views, and findViewByPosition
        // would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, adapter.getItemCount());
        View row = list.getLayoutManager().findViewByPosition(0);
        TextView name = row.findViewById(BankResources.IdRes.tv_issuer_name);
        Spanned text = (Spanned) name.getText();
        assertEquals("招商银行", text.toString());
        // Spans are collected over characters 0 to 2, the part of the name covered by the keyword.
        ForegroundColorSpan[] spans = text.getSpans(0, 2, ForegroundColorSpan.class);
        int highlight = activity.getResources().getColor(BankResources.ColorRes.search_text_highlight);
        boolean found = false;
        for (ForegroundColorSpan span : spans) {
            // Other spans may also be present; the test passes if any one span has the highlight
            // colour and covers exactly 0 to 2.
            found |= span.getForegroundColor() == highlight && text.getSpanStart(span) == 0 && text.getSpanEnd(span) == 2;
        }
        assertEquals(true, found);

        row.performClick();
        assertSame(issuer, picked.get(0));
        assertEquals(0, picked.get(1));

        // clearItems drops every row, and the count reads 0 straight afterwards.
        adapter.clearItems();
        assertEquals(0, adapter.getItemCount());
    }
}

/*
 * Checks LeadBindPagerAdapter's looping layout: three banners become five pages, with a padding
 * page at each end, and toRealPosition and toLoopPosition map between the two numberings. It also
 * checks ViewPagerIndicator's natural width for three dots. The adapter is attached to a
 * ViewPager2 before addItems, the same order used when the bind-lead fragment sets it up.
 */
package com.vivo.pay.bank.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.vivo.pay.bank.BankResources;
import com.vivo.pay.bank.model.data.BannerItem;
import com.vivo.pay.bank.view.ViewPagerIndicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Job 29: the looping bind-lead banner pager and its dot indicator, as BankBindLeadFragment sets them up. */
@RunWith(RobolectricTestRunner.class)
public class LeadBindPagerAdapterTest {

    @Test
    public void threeBannersLoopWithAPaddingPageAtEachEnd() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewPager2 pager = new ViewPager2(activity);
        activity.setContentView(pager);
        LeadBindPagerAdapter adapter = new LeadBindPagerAdapter(false);
        pager.setAdapter(adapter);
        List<BannerItem> banners = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            BannerItem b = new BannerItem();
            b.bannerId = "b" + i;
            banners.add(b);
        }
        adapter.addItems(banners);

        // Five pages are three banners plus one padding page at each end.
        assertEquals(5, adapter.getItemCount());
        // Loop page 0 stands for the last banner (2), and loop page 4 stands for the first (0), so
        // swiping past either end lands on a matching page.
        assertEquals(2, adapter.toRealPosition(0));
        assertEquals(0, adapter.toRealPosition(4));
        assertEquals(3, adapter.toLoopPosition(0));
        assertEquals(1, adapter.toLoopPosition(4));
        // A position past the end returns null rather than throwing.
        assertNull(adapter.getItem(7));

        ViewPagerIndicator indicator = new ViewPagerIndicator(activity);
        indicator.setIndicatorCount(3);
        indicator.onPageSelected(0);
        // UNSPECIFIED specs let the indicator report its natural width instead of being clamped.
        indicator.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int dot = activity.getResources().getDimensionPixelSize(BankResources.DimenRes.indicator_dot_size);
        int selected = activity.getResources().getDimensionPixelSize(BankResources.DimenRes.indicator_selected_width);
        // The expected width counts each of the two unselected dots as twice the dot size, plus
        // one selected width. For example, with dot 8 and selected 20, the width is 2*16 + 20 =
        // 52.
        assertEquals(2 * (dot + dot) + selected, indicator.getMeasuredWidth());
    }
}

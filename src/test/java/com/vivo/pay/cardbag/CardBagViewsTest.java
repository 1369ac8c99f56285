/*
 * Robolectric tests for two card bag views used on their own. scrollDuration builds a
 * CardBagViewPager with a three-page adapter and lays it out at 1000 by 500. It then sets the
 * scroll duration factor, starts a smooth scroll to page 1, and reads ViewPager's private
 * mScroller by reflection to check its type and return its duration. The indicator test checks
 * that CardBagLoopUIndicator stays GONE when no pages are attached.
 */
package com.vivo.pay.cardbag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.vivo.pay.cardbag.view.CardBagLoopUIndicator;
import com.vivo.pay.cardbag.view.CardBagViewPager;
import com.vivo.pay.cardbag.view.FixedSpeedScroller;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/** Loop indicator, pager with an adjustable scroll duration (orphans, used as a caller would). */
@RunWith(RobolectricTestRunner.class)
public class CardBagViewsTest {

    /**
     * The pager is laid out at a fixed 1000 by 500 so the smooth scroll from page 0 to page 1
     * covers the same distance on every call.
     */
    private static int scrollDuration(Activity a, float factor) throws Exception {
        CardBagViewPager pager = new CardBagViewPager(a);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View v = new View(container.getContext());
                container.addView(v);
                return v;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        a.setContentView(pager);
        pager.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 1000, 500);
        // The factor is set before the scroll starts so it applies to that scroll's duration.
        pager.setScrollDurationFactor(factor);
        pager.setCurrentItem(1, true);
        // mScroller is a private field of ViewPager, so it is read by reflection.
        Field f = ViewPager.class.getDeclaredField("mScroller");
        f.setAccessible(true);
        Scroller scroller = (Scroller) f.get(pager);
        assertTrue(scroller instanceof FixedSpeedScroller);
        return scroller.getDuration();
    }

    @Test
    public void scrollDurationScalesWithTheFactorJ29() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        int normal = scrollDuration(a, 1f);
        assertTrue(normal > 0);
        // A factor of 3 must give exactly three times the factor 1 duration for the same scroll;
        // for example, a duration of 200 becomes 600.
        assertEquals(normal * 3, scrollDuration(a, 3f));
    }

    @Test
    public void loopIndicatorWithoutPagesStaysHiddenJ28() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // Only dotRadius is set and no pager is attached. The indicator is expected to stay GONE
        // both initially and after onPageSelected(2).
        CardBagLoopUIndicator indicator = new CardBagLoopUIndicator(a,
                Robolectric.buildAttributeSet().addAttribute(R.attr.dotRadius, "6px").build());
        assertEquals(View.GONE, indicator.getVisibility());
        indicator.onPageSelected(2);
        assertEquals(View.GONE, indicator.getVisibility());
    }
}

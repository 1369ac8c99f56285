/*
 * Replaces ViewPager's private mScroller by reflection with a FixedSpeedScroller, so the speed of
 * page-change scrolls can be scaled through setScrollDurationFactor. The new scroller reuses
 * ViewPager's own static interpolator, so only the duration differs. If reflection fails, the
 * exception is logged and scroller stays null.
 */
package com.vivo.pay.cardbag.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;

import androidx.viewpager.widget.ViewPager;

import com.tmall.ultraviewpager.UltraViewPager;
import com.vivo.pay.base.common.util.Logger;

import java.lang.reflect.Field;

public class CardBagViewPager extends UltraViewPager {

    private FixedSpeedScroller scroller;

    public CardBagViewPager(Context context) {
        this(context, null);
    }

    public CardBagViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScroller(context);
    }

    private void initScroller(Context context) {
        try {
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);

            // sInterpolator is static, so it is read with a null instance.
            scroller = new FixedSpeedScroller(getContext(), (Interpolator) interpolatorField.get(null));
            scrollerField.set(this, scroller);
        } catch (Exception e) {
            Logger.e(CardBagViewPager.class.getSimpleName(), "Exception :" + e.getMessage());
        }
    }

    public void setScrollDurationFactor(float factor) {
        // scroller is null when reflection failed, and the factor is then ignored.
        if (scroller != null) {
            scroller.setScrollFactor(factor);
        }
    }
}

/*
 * Pager indicator that reads the page count from the attached ViewPager's adapter, shows itself
 * only for two or more pages, then nudges the pager with a fake drag.
 */
package com.vivo.pay.bank.view;

import android.content.Context;
import android.util.AttributeSet;

import com.vivo.pay.base.common.cardbag.CardBagIndicator;

public class BankViewPagerIndicator extends CardBagIndicator {

    public BankViewPagerIndicator(Context context) {
        super(context);
    }

    public BankViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void updateIndicator() {
        // When locked, the count and visibility stay as they are.
        if (locked) {
            return;
        }
        if (viewPager != null && viewPager.getAdapter() != null) {
            pageCount = viewPager.getAdapter().getCount();
            setVisibility(pageCount > 1 ? VISIBLE : GONE);
            requestLayout();
            invalidate();
            // Posted so it runs after the requested layout; nothing moves if beginFakeDrag
            // refuses, for example during a real drag.
            post(new Runnable() {
                @Override
                public void run() {
                    if (viewPager.beginFakeDrag()) {
                        viewPager.fakeDragBy(20);
                        viewPager.endFakeDrag();
                    }
                }
            });
        }
    }
}

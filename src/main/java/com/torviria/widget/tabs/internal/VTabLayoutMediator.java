/*
 * Typed entry point that accepts only a VTabLayout and passes it, the pager and the strategy
 * unchanged to the base mediator.
 */
package com.torviria.widget.tabs.internal;

import androidx.viewpager2.widget.ViewPager2;

import com.torviria.widget.tabs.VTabLayout;

/** {@link VTabLayoutMediatorInternal} for a {@link VTabLayout}. */
public class VTabLayoutMediator extends VTabLayoutMediatorInternal {
    public VTabLayoutMediator(VTabLayout tabLayout, ViewPager2 viewPager, TabConfigurationStrategy strategy) {
        super(tabLayout, viewPager, strategy);
    }
}

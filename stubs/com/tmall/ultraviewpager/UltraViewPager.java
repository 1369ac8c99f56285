// Stand-in for the UltraViewPager library (com.tmall.ultraviewpager): a ViewPager with extra looping,
// indicator and scroll options. Its only subclass here uses it as a plain AndroidX ViewPager.
package com.tmall.ultraviewpager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class UltraViewPager extends ViewPager {

    public UltraViewPager(Context context) {
        super(context);
    }

    public UltraViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

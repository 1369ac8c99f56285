/*
 * Adds a fixed mode to the internal tab row: setScroll(false) stretches the strip to the full
 * width, gives each tab an equal share, and stops the row from scrolling while tab clicks still
 * work. Tabs added afterwards get the same layout.
 */
package com.torviria.widget.tabs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.torviria.widget.tabs.internal.VTabLayoutInternal;

/** The kit's tab row; with {@link #setScroll(false)} the tabs share the width and do not scroll. */
public class VTabLayout extends VTabLayoutInternal {
    private boolean scrollable = true;

    public VTabLayout(Context context) {
        super(context);
    }

    public VTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScroll(boolean scroll) {
        scrollable = scroll;
        // The strip is the first child, added by VTabLayoutInternal's constructor.
        android.widget.LinearLayout strip = (android.widget.LinearLayout) getChildAt(0);
        strip.getLayoutParams().width = scroll ? LayoutParams.WRAP_CONTENT : LayoutParams.MATCH_PARENT;
        for (int i = 0; i < strip.getChildCount(); i++) {
            android.widget.LinearLayout.LayoutParams lp =
                    (android.widget.LinearLayout.LayoutParams) strip.getChildAt(i).getLayoutParams();
            // Width 0 with weight 1 splits the strip evenly: three tabs in 360 px get 120 px each.
            lp.width = scroll ? LayoutParams.WRAP_CONTENT : 0;
            lp.weight = scroll ? 0 : 1;
        }
        requestLayout();
    }

    @Override
    public void addTab(Tab tab) {
        super.addTab(tab);
        // The base addTab gives the new tab wrap-content params, so the fixed layout is applied
        // again.
        if (!scrollable) {
            setScroll(false);
        }
    }

    /** Sets a tab's text. */
    public void setTabText(Tab tab, CharSequence text) {
        updateTabText(tab, text);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When fixed, the scroll view neither intercepts nor handles touches, so it never scrolls,
        // while each tab view still receives its clicks.
        return scrollable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollable ? super.onTouchEvent(ev) : false;
    }
}

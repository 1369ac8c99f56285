// Stand-in for the spring-kit library's NestedScrollLayout (com.vivo.springkit.nestedScroll): a layout
// around a scrolling child that adds an elastic over-scroll. This stand-in lays its children out like a
// LinearLayout, keeps the settings its callers give, and reports touch scrolling to the listener; it
// draws no spring effect.
package com.vivo.springkit.nestedScroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.VivoPagerSnapHelper;

public class NestedScrollLayout extends LinearLayout {
    private O00000Oo nestedListener;
    private boolean bottomOverScrollEnable = true;
    private float velocityMultiplier = 1f;
    private boolean isViewPager;
    private VivoPagerSnapHelper vivoPagerSnapHelper;
    private float downY;

    public NestedScrollLayout(Context context) {
        this(context, null);
    }

    public NestedScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setNestedListener(O00000Oo listener) {
        nestedListener = listener;
    }

    public void setBottomOverScrollEnable(boolean enable) {
        bottomOverScrollEnable = enable;
    }

    public void setVelocityMultiplier(float multiplier) {
        velocityMultiplier = multiplier;
    }

    public void setIsViewPager(boolean viewPager) {
        isViewPager = viewPager;
    }

    public void setVivoPagerSnapHelper(VivoPagerSnapHelper helper) {
        vivoPagerSnapHelper = helper;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (nestedListener != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downY = ev.getY();
                    nestedListener.O00000o0();
                    break;
                case MotionEvent.ACTION_MOVE:
                    nestedListener.O000000o(ev.getY() - downY);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    nestedListener.O00000o();
                    nestedListener.O00000Oo();
                    break;
                default:
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (nestedListener != null) {
            nestedListener.O000000o(this, l, t, oldl, oldt);
        }
    }
}

/*
 * A NestedScrollView whose touch scrolling can be switched off at runtime through setEnableScroll;
 * scrolling is enabled by default.
 */
package com.vivo.pay.bank.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

/**
 * <p>自定义scrollview，提供开关属性，可以控制scrollview是否可以滚动
 */
public class ScrollableScrollView extends NestedScrollView {

    private boolean scrollEnabled = true;

    public ScrollableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ScrollableScrollView(Context context) {
        this(context, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (scrollEnabled) {
            return super.onTouchEvent(ev);
        }
        // When disabled, each touch is reported as consumed without reaching NestedScrollView, so
        // the view does not drag-scroll; programmatic scrolling is unaffected.
        return true;
    }

    public void setEnableScroll(boolean isEnable) {
        scrollEnabled = isEnable;
    }
}

/*
 * A divider view that paints a translucent black when no background was supplied. It is half a dp
 * tall, and at least one pixel, unless the parent demands an exact height.
 */
package com.vivo.pay.base.common.wiget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

/**
 * A hairline divider (shown under a title bar once the list below has scrolled).
 */
public class WalletDivider extends View {
    public WalletDivider(Context context) {
        this(context, null);
    }

    public WalletDivider(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WalletDivider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A background set through XML attributes has already been applied by super, so it is
        // kept.
        if (getBackground() == null) {
            setBackgroundColor(Color.argb(0x1F, 0, 0, 0));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // At density 3 this gives 1.5 plus 0.5, which is 2 px. At density 0.75 it rounds to 0,
        // which the max lifts to 1.
        int h = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec)
                : Math.max(1, (int) (getResources().getDisplayMetrics().density * 0.5f + 0.5f));
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), h);
    }
}

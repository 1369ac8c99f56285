/*
 * Row of page dots in which at most one dot shows the selected drawable. setPageSelected moves the
 * highlight from the previous index to the new one.
 */
package com.vivo.pay.bank.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.vivo.pay.bank.BankResources;
import com.vivo.pay.base.common.util.LogUtil;

public class LoadingPagerIndicator extends LinearLayout {

    private int selectedIndex = -1;
    private ImageView[] dotViews;
    private int dotPadding;
    private int dotSize;
    private int unselectedRes = BankResources.DrawableRes.indicator_unselected;
    private int selectedRes = BankResources.DrawableRes.indicator_selected;
    public LoadingPagerIndicator(Context context) {
        this(context, null);
    }

    public LoadingPagerIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingPagerIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Because the cast applies before the integer division, the padding is half the rounded
        // dot size. For example, 9.0 px gives (int) 9.5 = 9, and 9 / 2 = 4.
        dotPadding = (int)(context.getResources().getDimension(BankResources.DimenRes.indicator_dot_size) + 0.5) / 2;
        dotSize = (int)context.getResources().getDimension(BankResources.DimenRes.indicator_dot_size);
    }

    public void setPageSelected(int position) {
        LogUtil.i("LoadingPagerIndicator", "pos " + position);
        // Returns without change if the position is already selected, if dotViews is null, or if
        // the position is out of range.
        if (selectedIndex == position || dotViews == null || position < 0 || dotViews.length <= position) return;
        if (selectedIndex != -1) {
            dotViews[selectedIndex].setImageResource(unselectedRes);
        }
        dotViews[position].setImageResource(selectedRes);
        selectedIndex = position;
    }
}

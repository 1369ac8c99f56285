/*
 * Shows one dot per page in a centred horizontal row, driven by the grid layout manager's page
 * callbacks once setupWithLayoutManager registers it as listener. onPageSizeChanged rebuilds the
 * dots and onPageSelected marks only the current one selected, so the dot drawable can show it.
 * Rebuilt dots all start unselected, so onPageSelected must follow a rebuild for one to show as
 * current.
 */
package com.vivo.wallet.bookkeep.widget.gridlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.vivo.wallet.bookkeep.R;

/** Row of dots under the category grid, one per page; the current page's dot is highlighted. */
public class BillViewPagerIndicator extends LinearLayout implements BillPagerGridLayoutManager.OnPageChangeListener {

    public BillViewPagerIndicator(Context context) {
        this(context, null);
    }

    public BillViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setupWithLayoutManager(BillPagerGridLayoutManager layoutManager) {
        // A null manager is ignored, leaving the indicator unregistered.
        if (layoutManager != null) {
            layoutManager.setOnPageChangeListener(this);
        }
    }

    @Override
    public void onPageSizeChanged(int pageCount) {
        // Old dots are dropped so the dot count always equals pageCount.
        removeAllViews();
        // A single page needs no indicator.
        setVisibility(pageCount > 1 ? VISIBLE : GONE);
        int size = getResources().getDimensionPixelSize(R.dimen.bookkeep_indicator_dot_size);
        for (int i = 0; i < pageCount; i++) {
            View dot = new View(getContext());
            LayoutParams params = new LayoutParams(size, size);
            // Half a dot of margin on each side makes the gap between dots one dot wide, e.g. size
            // 12 gives 6 + 6.
            params.leftMargin = size / 2;
            params.rightMargin = size / 2;
            dot.setBackgroundResource(R.drawable.bookkeep_indicator_dot);
            addView(dot, params);
        }
    }

    @Override
    public void onPageSelected(int page) {
        for (int i = 0; i < getChildCount(); i++) {
            // A page outside the dot range leaves every dot unselected.
            getChildAt(i).setSelected(i == page);
        }
    }
}

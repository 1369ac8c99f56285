/*
 * Draws a row of dots for a ViewPager. setViewPager hooks the pager's page changes and its
 * adapter's data observer, and these feed currentPage and pageCount. onMeasure sizes the row from
 * pageCount, and onDraw centres it. While locked, updateIndicator is skipped, so the count stays
 * frozen until setLocked(false) rereads it.
 */
package com.vivo.pay.base.common.cardbag;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Page indicator of a card pager: one dot per page, the current page's dot darker. Hidden with one
 * page or none. While locked it keeps its page count.
 */
public class CardBagIndicator extends View implements ViewPager.OnPageChangeListener {
    protected ViewPager viewPager;
    protected int pageCount;
    protected int currentPage;
    protected boolean locked;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dotRadius;
    private final float dotGap;
    /**
     * Fires on the adapter's notifyDataSetChanged, so adding or removing a page updates the dot
     * count.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            updateIndicator();
        }
    };

    public CardBagIndicator(Context context) {
        this(context, null);
    }

    public CardBagIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Dot sizes are in dp: at density 3 each dot is 18 px across and the gap is 18 px.
        float density = context.getResources().getDisplayMetrics().density;
        dotRadius = 3 * density;
        dotGap = 6 * density;
    }

    public void setViewPager(ViewPager pager) {
        // The old pager's listener and adapter observer are removed first, so a replaced pager no
        // longer drives this view; only the adapter present at this call is observed.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
            if (viewPager.getAdapter() != null) {
                viewPager.getAdapter().unregisterDataSetObserver(dataObserver);
            }
        }
        viewPager = pager;
        if (pager != null) {
            pager.addOnPageChangeListener(this);
            if (pager.getAdapter() != null) {
                pager.getAdapter().registerDataSetObserver(dataObserver);
            }
            currentPage = pager.getCurrentItem();
        }
        updateIndicator();
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        if (!locked) {
            updateIndicator();
        }
    }

    /** Reads the page count from the pager and shows or hides the indicator. */
    protected void updateIndicator() {
        if (locked) {
            return;
        }
        pageCount = viewPager != null && viewPager.getAdapter() != null ? viewPager.getAdapter().getCount() : 0;
        setVisibility(pageCount > 1 ? VISIBLE : GONE);
        // A new count changes the width, so a layout pass is requested as well as a redraw.
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width for n dots is n diameters plus n-1 gaps; at density 2 with 4 pages that is 4*12 +
        // 3*12 = 84 px plus padding, and max stops 0 pages from giving a negative gap.
        int w = (int) (pageCount * dotRadius * 2 + Math.max(0, pageCount - 1) * dotGap) + getPaddingLeft() + getPaddingRight();
        int h = (int) (dotRadius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pageCount <= 1) {
            return;
        }
        float total = pageCount * dotRadius * 2 + (pageCount - 1) * dotGap;
        // Starts at the centre of the first dot, so the row sits in the middle of whatever width
        // the parent gave.
        float x = (getWidth() - total) / 2f + dotRadius;
        float y = getHeight() / 2f;
        for (int i = 0; i < pageCount; i++) {
            // The current page's dot is 80% opaque black and the others are 20%.
            paint.setColor(i == currentPage ? Color.argb(0xCC, 0, 0, 0) : Color.argb(0x33, 0, 0, 0));
            canvas.drawCircle(x, y, dotRadius, paint);
            x += dotRadius * 2 + dotGap;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Runs even while locked, so the dark dot still follows the pager while the count stays
        // frozen.
        currentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}

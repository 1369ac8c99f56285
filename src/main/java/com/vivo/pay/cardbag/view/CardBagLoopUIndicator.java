/*
 * Draws a page indicator for a ViewPager. The current page is a rounded bar of selectedWidth, and
 * every other page is a circle of dotRadius, laid out left to right with dotSpacing between them.
 * Sizes and colours come from styled attributes read once in the constructor, which then builds
 * the two paints. setViewPager registers the view as a page-change listener and stores the real
 * page count. onPageSelected maps the pager's current item onto that count with a modulo, so a
 * looping adapter with more items than real pages still lights the right dot. With one page or
 * fewer the view hides itself.
 */
package com.vivo.pay.cardbag.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.vivo.pay.cardbag.R;

public class CardBagLoopUIndicator extends View implements ViewPager.OnPageChangeListener {

    private Context context;
    private ColorStateList selectedColor;
    private ColorStateList unselectedColor;
    private Paint unselectedPaint;
    private Paint selectedPaint;
    private RectF indicatorRect;
    private ViewPager viewPager;
    private int selectedWidth = 0;
    private int dotSize = 0;
    private int dotSpacing;
    private int cornerRadius = 0;
    private int dotRadius = 0;
    private int pageCount = 0;
    private int currentPosition = 0;

    private int totalWidth;
    private int viewHeight;

    public CardBagLoopUIndicator(Context context) {
        this(context, null);
    }

    public CardBagLoopUIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardBagLoopUIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;
        readAttributes(attrs);
        initPaints();
        updateVisibility();
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CardBagLoopUIndicator);

        selectedColor = typedArray.getColorStateList(R.styleable.CardBagLoopUIndicator_selectedColor);
        unselectedColor = typedArray.getColorStateList(R.styleable.CardBagLoopUIndicator_unselectedColor);

        dotSpacing = typedArray.getDimensionPixelSize(R.styleable.CardBagLoopUIndicator_dotSpacing, dpToPx(3));
        cornerRadius = typedArray.getDimensionPixelSize(R.styleable.CardBagLoopUIndicator_cornerRadius, 1);
        dotRadius = typedArray.getDimensionPixelSize(R.styleable.CardBagLoopUIndicator_dotRadius, dpToPx(2f));
        dotSize = typedArray.getDimensionPixelSize(R.styleable.CardBagLoopUIndicator_dotSize, dpToPx(3));
        selectedWidth = typedArray.getDimensionPixelSize(R.styleable.CardBagLoopUIndicator_selectedWidth, dpToPx(10));

        typedArray.recycle();
    }

    private void initPaints() {
        unselectedPaint = new Paint();
        unselectedPaint.setStyle(Paint.Style.FILL);
        unselectedPaint.setAntiAlias(true);
        // Only the default colour of each ColorStateList is used, so state-dependent colours have
        // no effect here.
        unselectedPaint.setColor(unselectedColor == null ? Color.GRAY : unselectedColor.getDefaultColor());


        selectedPaint = new Paint();
        selectedPaint.setStyle(Paint.Style.FILL);
        selectedPaint.setAntiAlias(true);
        selectedPaint.setColor(selectedColor == null ? Color.WHITE : selectedColor.getDefaultColor());

        indicatorRect = new RectF();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);

        // The incoming width spec is ignored: width is one bar plus pageCount - 1 circles and
        // gaps. With defaults at density 2 (dotRadius 4, spacing 6, bar 20) and four pages, 8*3 +
        // 20 + 3*6 = 62 px.
        totalWidth = (dotRadius * 2) * (pageCount - 1) + selectedWidth + (pageCount - 1) * dotSpacing;
        // Height never drops below the bar or a circle, but it grows to whatever height the
        // parent's spec gives.
        viewHeight = Math.max(measuredHeight, Math.max(dotSize, dotRadius * 2));

        setMeasuredDimension(totalWidth,viewHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for (int i = 0; i < pageCount; i++) {
            // Left edge of the bar: each page before it takes one diameter plus one gap. With
            // currentPosition 2 and the numbers above, (8 + 6) * 2 = 28, so the bar spans 28..48.
            int offsetPosition = (dotRadius * 2 + dotSpacing) * currentPosition;
            if (currentPosition == i) {
                int top = (viewHeight - dotSize) / 2;
                int bottom = top + dotSize;
                indicatorRect.set(offsetPosition, top, offsetPosition + selectedWidth, bottom);

                canvas.drawRoundRect(indicatorRect, cornerRadius, cornerRadius, selectedPaint);

            } else {
                // Every circle is centred vertically in viewHeight.
                float spaceCenter = (viewHeight - (dotRadius * 2)) / 2 + dotRadius;
                float offsetSpacing;
                // Circles after the bar are shifted right by the bar's width in place of one
                // diameter. For i = 3 with current 2, x = 6*3 + 8*2 + 20 = 54, so the circle spans
                // 54..62, which matches the width from onMeasure.
                if (currentPosition < i) {
                    offsetSpacing = dotSpacing * i + dotRadius * 2 * (i - 1) + selectedWidth;
                } else {
                    // Circles before the bar sit at i diameters plus i gaps, the same step used
                    // for the bar's left edge.
                    offsetSpacing = dotRadius * 2 * i + dotSpacing * i;
                }
                canvas.drawCircle(offsetSpacing + dotRadius, spaceCenter, dotRadius, unselectedPaint);
            }
        }
    }

    /** Follows viewPager, whose adapter may loop: pageCount is the number of real pages. */
    public void setViewPager(ViewPager viewPager, int pageCount) {
        this.viewPager = viewPager;
        this.pageCount = pageCount;
        // Restarts at the first dot; the pager's actual current item is read only at the next
        // onPageSelected.
        currentPosition = 0;
        viewPager.addOnPageChangeListener(this);
        updateVisibility();
        // A new layout pass is needed because the measured width depends on pageCount.
        requestLayout();
    }

    private void updateVisibility() {
        // Clamps the position when the count shrinks; with pageCount 0 this gives -1, but the view
        // is then GONE.
        if (currentPosition >= pageCount) {
            currentPosition = pageCount - 1;
        }

        int visibility = (pageCount <= 1) ? GONE : VISIBLE;

        setVisibility(visibility);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (viewPager != null && viewPager.getAdapter() != null) {
            // Reads getCurrentItem rather than the position argument. With 3 real pages, item 7 of
            // a looping adapter gives 7 % 3 = 1, so the second dot lights.
            currentPosition = viewPager.getCurrentItem() % pageCount;
        }
        // postInvalidate may be called from any thread and schedules onDraw with the new position.
        postInvalidate();
    }

    public int dpToPx(float dpValue) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest: 3 dp at density 2.75 is 8.25 + 0.5,
        // which truncates to 8.
        return (int) (dpValue * scale + 0.5f);
    }
}

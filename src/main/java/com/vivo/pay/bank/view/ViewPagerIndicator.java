/*
 * Draws a row of rounded-rectangle dots that follows a ViewPager's scroll. onPageScrolled stores
 * the page position and scroll fraction. onDraw places each dot from those two values, so the
 * current dot shrinks from selectedWidth to dotWidth while the next one grows, and their colours
 * cross-fade. setIndicatorCount must be called first: until the count is positive, nothing is
 * measured to the dots or drawn, and it allocates the rectangles onDraw reuses. When the pager
 * scrolls past the last page, a separate branch grows the first dot instead.
 */
package com.vivo.pay.bank.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.viewpager.widget.ViewPager;

import com.vivo.pay.bank.BankResources;

public class ViewPagerIndicator extends View implements ViewPager.OnPageChangeListener {
    private Paint paint;
    private int activeColor;
    private int inactiveColor;

    /**
     * Corner radius for each dot. It defaults to indicator_dot_size, like every dimension here
     * except selectedWidth.
     */
    private float radius;

    private int selectedWidth = 0;
    private int dotWidth = 0;
    private int spacing = 0;
    private int dotHeight = 0;
    private int selectedHeight = 0;
    private int indicatorCount = 0;
    /**
     * One rectangle per dot, refilled on every draw so onDraw allocates nothing.
     */
    private RectF[] rects;
    private int currentPosition = 0;
    /**
     * Fraction from 0 to 1 of the way from currentPosition to the next page.
     */
    private float positionOffset = 0.0f;


    public ViewPagerIndicator(Context context) {
        this(context, null);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);

    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, BankResources.StyleableAttrs.ViewPagerIndicator);

        dotHeight = typedArray.getDimensionPixelSize(BankResources.StyleableAttrs.ViewPagerIndicator_dotHeight, getResources().getDimensionPixelSize(BankResources.DimenRes.indicator_dot_size));
        selectedHeight = typedArray.getDimensionPixelSize(BankResources.StyleableAttrs.ViewPagerIndicator_selectedHeight, getResources().getDimensionPixelSize(BankResources.DimenRes.indicator_dot_size));
        selectedWidth = typedArray.getDimensionPixelSize(BankResources.StyleableAttrs.ViewPagerIndicator_selectedWidth, getResources().getDimensionPixelSize(BankResources.DimenRes.indicator_selected_width));
        dotWidth = typedArray.getDimensionPixelSize(BankResources.StyleableAttrs.ViewPagerIndicator_dotWidth, getResources().getDimensionPixelSize(BankResources.DimenRes.indicator_dot_size));
        spacing = typedArray.getDimensionPixelSize(BankResources.StyleableAttrs.ViewPagerIndicator_spacing, getResources().getDimensionPixelSize(BankResources.DimenRes.indicator_dot_size));

        activeColor = typedArray.getColor(BankResources.StyleableAttrs.ViewPagerIndicator_activeColor, ContextCompat.getColor(context, BankResources.ColorRes.indicator_active_color));
        inactiveColor = typedArray.getColor(BankResources.StyleableAttrs.ViewPagerIndicator_inactiveColor, ContextCompat.getColor(context, BankResources.ColorRes.indicator_inactive_color));

        radius = typedArray.getDimension(BankResources.StyleableAttrs.ViewPagerIndicator_radius, getResources().getDimension(BankResources.DimenRes.indicator_dot_size));

        typedArray.recycle();

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);
        // This starting colour is overwritten for every dot in onDraw.
        paint.setColor(activeColor);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Before a count is set, the view keeps the size chosen by super.onMeasure.
        if (indicatorCount <= 0) {
            return;
        }

        // Every dot but one takes dotWidth plus a gap. With 3 dots of 8 px, 8 px spacing and
        // selectedWidth 24, this gives 2*16 = 32, and 32 + 24 = 56 before padding.
        int width = (indicatorCount - 1) * (spacing + dotWidth);

        // A position outside the dot range means no dot is widened, so the last slot is sized as a
        // plain dot.
        if (currentPosition >= 0 && currentPosition < indicatorCount) {
            width += selectedWidth;
        } else {
            width += dotWidth;
        }
        width += getPaddingLeft() + getPaddingRight();
        // Uses the taller of the two heights so the selected dot fits even when it is taller than
        // the others.
        int height = Math.max(selectedHeight, dotHeight) + getPaddingTop() + getPaddingBottom();

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (indicatorCount <= 0) {
            return;
        }
        float left = 0;
        float right = 0;

        // Scrolling past the last page: the first indicator grows while the last one shrinks
        if (currentPosition == indicatorCount - 1 && positionOffset > 0) {
            // Unlike the loop below, this loop chains rectangles: each left edge is the previous
            // right edge plus spacing.
            for (int i = 0; i < indicatorCount; i++) {
                if (i == 0) {
                    left = getPaddingLeft();
                    // With the sizes above and an offset of 0.25, the first dot spans 0 to 8 +
                    // 16*0.25 = 12.
                    right = left + dotWidth + (selectedWidth - dotWidth) * positionOffset;
                    paint.setColor(ColorUtils.
                            blendARGB(activeColor, inactiveColor, positionOffset));
                } else {
                    // Dots between the first and the current one keep plain width and start where
                    // the previous dot ended.
                    if (i < currentPosition) {
                        right = left + dotWidth;
                        paint.setColor(activeColor);
                    } else if (i == currentPosition) {
                        // The right edge is fixed where the widened last dot ends, and its left
                        // edge follows the first dot's growth. At an offset of 0.25 it spans 36 to
                        // 56, which is 20 px wide.
                        right = getPaddingLeft() + (dotWidth + spacing) * i + selectedWidth;
                        paint.setColor(ColorUtils.
                                blendARGB(activeColor, inactiveColor, 1 - positionOffset));
                    }
                }
                RectF rect = rects[i];
                rect.left = left;
                rect.right = right;
                rect.top = getPaddingTop();
                rect.bottom = getHeight() - getPaddingBottom();

                canvas.drawRoundRect(rect, radius, radius, paint);
                left = right + spacing;
            }
        } else {
            for (int i = 0; i < indicatorCount; i++) {
                if (i < currentPosition) {
                    // Dots before the current page sit at fixed slots of dotWidth plus spacing.
                    left = getPaddingLeft() + i * (dotWidth + spacing);
                    right = left + dotWidth;
                    paint.setColor(activeColor);
                } else if (i == currentPosition) {
                    left = getPaddingLeft() + i * (dotWidth + spacing);
                    // The current dot narrows as the offset rises. At an offset of 0 it has the
                    // full selectedWidth and is drawn in inactiveColor.
                    right = (left + dotWidth) + (selectedWidth - dotWidth) * (1 - positionOffset);
                    paint.setColor(ColorUtils.blendARGB(activeColor, inactiveColor, 1 - positionOffset));
                } else if (i == currentPosition + 1) {
                    // The next dot starts one spacing after the current dot's moving right edge
                    // and ends where a fully selected dot would end. For dot 1 at offset 0.5 this
                    // gives 8 + 8 + 8 = 24 to 16 + 24 = 40.
                    left = getPaddingLeft() + (i - 1) * (dotWidth + spacing) + dotWidth + (selectedWidth - dotWidth) * (1 - positionOffset) + spacing;
                    right = getPaddingLeft() + i * (dotWidth + spacing) + selectedWidth;
                    paint.setColor(ColorUtils.blendARGB(activeColor, inactiveColor, positionOffset));
                } else {
                    // Dots after the next one are shifted right by the extra width of one selected
                    // slot.
                    left = getPaddingLeft() + (i - 1) * (dotWidth + spacing) + selectedWidth + spacing;
                    right = left + dotWidth;
                    paint.setColor(activeColor);
                }
                RectF rect = rects[i];
                rect.left = left;
                rect.right = right;
                rect.top = getPaddingTop();
                rect.bottom = getHeight() - getPaddingBottom();

                canvas.drawRoundRect(rect, radius, radius, paint);
            }
        }
    }

    public void setIndicatorCount(int count) {
        indicatorCount = count;
        if (rects == null || rects.length != count) {
            // The array is reallocated only when the count changes, but every slot gets a fresh
            // RectF below either way.
            rects = new RectF[count];
        }

        for (int i = 0; i < count; i++) {
            rects[i] = new RectF();
        }

        // The measured width depends on the count, so a new layout pass is requested as well as a
        // redraw.
        requestLayout();
        invalidate();
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // With zero or one dot there is nothing to animate, so the position and offset stay at
        // their defaults and no redraw is triggered.
        if (indicatorCount <= 1) {
            return;
        }
        currentPosition = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}

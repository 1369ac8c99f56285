/*
 * Draws count dots in a centred row, painting the dot at selection in selectedColor and the rest
 * in normalColor, and sizes itself from the dot radius and gap. The selection can be set directly
 * or follow a ViewPager2 through the callback that setViewPager registers. setCount clamps
 * selection and setSelection ignores out-of-range positions, so selection stays within 0..count-1
 * whenever count is positive.
 */
package com.torviria.widget.pageindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.torviria.core.utils.VPixelUtils;

/** A row of dots, one per page, the current page's dot highlighted. */
public class VPageIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count;
    private int selection;
    private int normalColor = 0x33000000;
    private int selectedColor = 0xFF2A72FF;
    private final int radius = VPixelUtils.dp2Px(3);
    private final int gap = VPixelUtils.dp2Px(6);
    private ViewPager2 pager;

    /**
     * One callback instance is kept so the same object can be unregistered when the indicator is
     * rebound to another pager.
     */
    private final ViewPager2.OnPageChangeCallback callback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            setSelection(position);
        }
    };

    public VPageIndicator(Context context) {
        this(context, null);
    }

    public VPageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VPageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCount(int count) {
        this.count = Math.max(0, count);
        // For example, selection 4 with a new count of 3 becomes 2; a count of 0 resets selection
        // to 0.
        if (selection >= this.count) {
            selection = Math.max(0, this.count - 1);
        }
        requestLayout();
        invalidate();
    }

    public int getCount() {
        return count;
    }

    public void setSelection(int position) {
        // Positions outside the current count are ignored, so a pager with more pages than dots
        // leaves the highlight where it was.
        if (position >= 0 && position < count && position != selection) {
            selection = position;
            invalidate();
        }
    }

    public int getSelection() {
        return selection;
    }

    public void setColors(int normal, int selected) {
        normalColor = normal;
        selectedColor = selected;
        invalidate();
    }

    /**
     * Binds to a pager: the selection follows its page. With {@code syncCount} the dot count is
     * taken from the pager's adapter now.
     */
    public void setViewPager(ViewPager2 viewPager, boolean syncCount) {
        // The previous pager is unregistered first so only one pager drives the selection; passing
        // null just unbinds.
        if (pager != null) {
            pager.unregisterOnPageChangeCallback(callback);
        }
        pager = viewPager;
        if (viewPager == null) {
            return;
        }
        viewPager.registerOnPageChangeCallback(callback);
        // Without syncCount, or with no adapter, the count stays as it was, and the pager's
        // current item is applied only if it lies within that count.
        if (syncCount && viewPager.getAdapter() != null) {
            setCount(viewPager.getAdapter().getItemCount());
        }
        setSelection(viewPager.getCurrentItem());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, 3 dots with a 3dp radius and a 6dp gap give 3×6dp + 2×6dp = 30dp of width
        // and 6dp of height, plus padding; resolveSize lets the parent's spec cap or override
        // this.
        int w = count <= 0 ? 0 : count * radius * 2 + (count - 1) * gap;
        int h = radius * 2;
        setMeasuredDimension(resolveSize(w + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(h + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (count <= 0) {
            return;
        }
        int total = count * radius * 2 + (count - 1) * gap;
        // The first centre is half the leftover width plus one radius; each later dot moves right
        // by one diameter plus the gap. Padding is not used when drawing.
        float x = (getWidth() - total) / 2f + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == selection ? selectedColor : normalColor);
            canvas.drawCircle(x, y, radius, paint);
            x += radius * 2 + gap;
        }
    }
}

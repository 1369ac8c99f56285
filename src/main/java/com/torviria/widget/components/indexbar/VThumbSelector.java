/*
 * Lays out entries as equal-height rows that fill the view's padded height and maps each touch's y
 * position to a row index. ACTION_DOWN, and each move onto a new row, go through onIndexSelected.
 * It stores activeIndex, redraws, and calls the onActiveIndexChanged hook and then onSlideTo.
 * ACTION_UP and ACTION_CANCEL go through onTouchEnd, which resets activeIndex to -1 and calls the
 * onTouchReleased hook. onDraw colours the active row's text and, while a touch is active, paints
 * a translucent backdrop over the whole bar.
 */
package com.torviria.widget.components.indexbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.torviria.core.utils.VPixelUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical index bar (A-Z ...). Touching it reports, to the slide listener, the start of the
 * touch, each entry the finger moves onto, and the entry under the finger when it lifts.
 */
public class VThumbSelector extends View {

    /** Slide listener: touch start, entry while sliding, entry at release. */
    public interface OnSlideListener {
        void onSlideStart(View view);

        void onSlideTo(View view, int index);

        void onSlideEnd(View view, int index);
    }

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<VIndexBarContent> contents = new ArrayList<>();
    private OnSlideListener listener;
    /**
     * -1 means no touch is in progress. onDraw then skips the backdrop and draws no row in the
     * active colour.
     */
    private int activeIndex = -1;
    private int normalColor = 0xFF666666;
    private int activeColor = 0xFF2A72FF;
    private boolean followRadius;
    private boolean autoSwitchMode;

    public VThumbSelector(Context context) {
        this(context, null);
    }

    public VThumbSelector(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VThumbSelector(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textPaint.setTextSize(VPixelUtils.dp2Px(10));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setAlphabet(List<String> letters) {
        contents.clear();
        if (letters != null) {
            for (String s : letters) {
                // An entry counts as special unless it is exactly one letter. "A" is not special,
                // while "#", "AB" or null are.
                contents.add(new VIndexBarContent(s, !(s != null && s.length() == 1 && Character.isLetter(s.charAt(0)))));
            }
        }
        requestLayout();
        invalidate();
    }

    public void setAlphabetContent(List<VIndexBarContent> list) {
        contents.clear();
        if (list != null) {
            contents.addAll(list);
        }
        requestLayout();
        invalidate();
    }

    public List<VIndexBarContent> getAlphabetContent() {
        // Returns the live list rather than a copy. Changes made through it do not trigger a
        // relayout or redraw.
        return contents;
    }

    public void setSlideListener(OnSlideListener l) {
        listener = l;
    }

    /** Round ends on the bar's pressed backdrop. */
    public void setFollowRadius(boolean followRadius) {
        this.followRadius = followRadius;
        invalidate();
    }

    /** Lets the bar fold entries when it is too short for all of them. */
    public void setEnableAutoSwitchMode(boolean enable) {
        autoSwitchMode = enable;
        invalidate();
    }

    public void setTextColors(int normal, int active) {
        normalColor = normal;
        activeColor = active;
        invalidate();
    }

    public int getActiveIndex() {
        return activeIndex;
    }

    protected String getTextAt(int index) {
        return index >= 0 && index < contents.size() ? contents.get(index).getText() : null;
    }

    private float rowHeight() {
        int n = contents.size();
        if (n == 0) {
            return 0;
        }
        // Each row's height is the padded height divided by the entry count. For example, height
        // 416 with 8px top and bottom padding and 25 entries gives 400 / 25 = 16px.
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) n;
    }

    private int indexAt(float y) {
        float row = rowHeight();
        if (row <= 0) {
            return -1;
        }
        // The index is clamped to 0..n-1, so a finger dragged above or below the bar still selects
        // the first or last entry. For example, with rows of 16px, paddingTop 8 and y 100, the
        // index is (int) (92 / 16) = 5.
        int i = (int) ((y - getPaddingTop()) / row);
        return Math.max(0, Math.min(contents.size() - 1, i));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = VPixelUtils.dp2Px(24);
        // The wanted size is 24dp wide and 16dp per entry plus the padding. resolveSize lets the
        // parent's measure spec limit or override it.
        int h = contents.size() * VPixelUtils.dp2Px(16) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float row = rowHeight();
        if (row <= 0) {
            return;
        }
        if (activeIndex >= 0) {
            Paint bg = new Paint(Paint.ANTI_ALIAS_FLAG);
            bg.setColor(0x14000000);
            // With followRadius set, a radius of half the width gives the backdrop round ends.
            float r = followRadius ? getWidth() / 2f : 0;
            canvas.drawRoundRect(0, 0, getWidth(), getHeight(), r, r, bg);
        }
        float cx = getWidth() / 2f;
        // With folding enabled and a row shorter than the text size, only every other entry is
        // drawn (0, 2, 4...). Touch still maps to every row.
        int step = autoSwitchMode && row < textPaint.getTextSize() ? 2 : 1;
        for (int i = 0; i < contents.size(); i += step) {
            textPaint.setColor(i == activeIndex ? activeColor : normalColor);
            // Shifting by half of ascent plus descent centres the glyphs vertically on the middle
            // of the row.
            float cy = getPaddingTop() + row * i + row / 2 - (textPaint.ascent() + textPaint.descent()) / 2;
            String text = contents.get(i).getText();
            canvas.drawText(text == null ? "" : text, cx, cy, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no entries the touch is not consumed, so it passes on to other views.
        if (contents.isEmpty()) {
            return false;
        }
        int index = indexAt(event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps the parent, such as a scrolling list, from intercepting the drag while the
                // finger is on the bar.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    listener.onSlideStart(this);
                }
                onIndexSelected(index, true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // A move only reports when the finger crosses into a different row, so onSlideTo
                // fires once per row change.
                if (index != activeIndex) {
                    onIndexSelected(index, true);
                }
                return true;
            case MotionEvent.ACTION_UP:
                // The listener gets the row under the finger at lift. ACTION_CANCEL reports
                // nothing to the listener and hands the last active index to the hook.
                if (listener != null) {
                    listener.onSlideEnd(this, index);
                }
                onTouchEnd(index);
                return true;
            case MotionEvent.ACTION_CANCEL:
                onTouchEnd(activeIndex);
                return true;
            default:
                return true;
        }
    }

    private void onIndexSelected(int index, boolean report) {
        activeIndex = index;
        invalidate();
        onActiveIndexChanged(index);
        if (report && listener != null) {
            listener.onSlideTo(this, index);
        }
    }

    private void onTouchEnd(int index) {
        activeIndex = -1;
        invalidate();
        onTouchReleased(index);
    }

    /** Called when the finger moves onto an entry. */
    protected void onActiveIndexChanged(int index) {
    }

    /** Called when the finger lifts. */
    protected void onTouchReleased(int index) {
    }
}

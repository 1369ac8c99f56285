package com.vivo.wallet.resources.component;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.widget.NumberPicker;

/**
 * A scroll wheel of text items (numbers or names). The selected item is reported as text to
 * {@link OnSelectChangedListener}; when the wheel wraps across its boundary index a
 * {@link OnIndexBoundaryListener} is told (the 12-hour wheel flips AM/PM then).
 */
public class ScrollNumPicker extends NumberPicker {
    public interface OnSelectChangedListener {
        void onSelectChanged(String previous, String now);
    }

    public interface OnIndexBoundaryListener {
        /** The wheel moved across the boundary; {@code maxIndex} true when it arrived at the last item. */
        void onIndexBoundary(boolean maxIndex);
    }

    private String[] items = new String[0];
    private OnSelectChangedListener selectListener;
    private OnIndexBoundaryListener boundaryListener;
    private int boundaryIndex = -1;
    private String pickText = "";
    private int itemAlign;
    private int vibrateNumber;

    public ScrollNumPicker(Context context) {
        this(context, null);
    }

    public ScrollNumPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setOnValueChangedListener((picker, oldVal, newVal) -> onValueChanged(oldVal, newVal));
    }

    private void onValueChanged(int oldVal, int newVal) {
        if (items.length == 0) {
            return;
        }
        if (vibrateNumber != 0) {
            performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK);
        }
        if (boundaryListener != null && boundaryIndex >= 0) {
            boolean crossed = oldVal == boundaryIndex - 1 && newVal == boundaryIndex
                    || oldVal == boundaryIndex && newVal == boundaryIndex - 1;
            if (crossed) {
                boundaryListener.onIndexBoundary(newVal == boundaryIndex);
            }
        }
        if (selectListener != null) {
            selectListener.onSelectChanged(items[oldVal], items[newVal]);
        }
    }

    /** Sets the items; {@code visibleCount} is how many rows the wheel shows (informative here). */
    public void setItems(String[] values, int visibleCount) {
        items = values == null ? new String[0] : values.clone();
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(Math.max(0, items.length - 1));
        if (items.length > 0) {
            setDisplayedValues(items);
        }
        setWrapSelectorWheel(items.length > 2);
    }

    public void setTextItems(String[] values, int visibleCount) {
        setItems(values, visibleCount);
    }

    /** Items {@code min}..{@code max} as numbers. */
    public void setRange(int min, int max, int visibleCount) {
        String[] values = new String[Math.max(0, max - min + 1)];
        for (int i = 0; i < values.length; i++) {
            values[i] = String.valueOf(min + i);
        }
        setItems(values, visibleCount);
    }

    public void setNumberRange(int min, int max, int visibleCount) {
        setRange(min, max, visibleCount);
    }

    /** Selects the item with this text (no listener call). */
    public void setScrollItemPositionByRange(String value) {
        for (int i = 0; i < items.length; i++) {
            if (items[i].equals(value)) {
                setValue(i);
                return;
            }
        }
    }

    /** Selects the item showing this number (no listener call). */
    public void setScrollItemPositionByRange(int value) {
        for (int i = 0; i < items.length; i++) {
            try {
                if (Integer.parseInt(items[i].trim()) == value) {
                    setValue(i);
                    return;
                }
            } catch (NumberFormatException ignored) {
                // a non-number item cannot match
            }
        }
    }

    public String getSelectedItem() {
        return items.length == 0 ? null : items[getValue()];
    }

    /** Selects the other item of a two-item wheel (AM/PM), telling the listener. */
    public void flipSelection() {
        if (items.length != 2) {
            return;
        }
        int old = getValue();
        int now = 1 - old;
        setValue(now);
        if (selectListener != null) {
            selectListener.onSelectChanged(items[old], items[now]);
        }
    }

    public void setOnSelectChangedListener(OnSelectChangedListener listener) {
        this.selectListener = listener;
    }

    public void setOnIndexBoundaryListener(OnIndexBoundaryListener listener) {
        this.boundaryListener = listener;
    }

    /** Index where the wheel crosses its boundary: moving between it and the index before (11 on the 12-hour wheel: "11" and "12"). */
    public void setBoundaryIndex(int index) {
        this.boundaryIndex = index;
    }

    /** Unit text shown with the selection ("时", "分"); it is read out by screen readers. */
    public void setPickText(String text) {
        this.pickText = text == null ? "" : text;
        setContentDescription(pickText);
    }

    public String getPickText() {
        return pickText;
    }

    /** 0 start, 1 end, 2 centre, 3 centre of a 24-hour wheel. */
    public void setItemAlign(int align) {
        this.itemAlign = align;
    }

    public int getItemAlign() {
        return itemAlign;
    }

    public void setSelectedItemTextColor(int color) {
        if (Build.VERSION.SDK_INT >= 29) {
            setTextColor(color);
        }
    }

    /** Id of the tick vibration; 0 turns the tick off. */
    public void setVibrateNumber(int number) {
        this.vibrateNumber = number;
    }
}

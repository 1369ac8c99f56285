/*
 * Holds a pie's entries with its label and drawing options. getColor maps a slice index onto the
 * colour list, and getYValueSum totals the entry values.
 */
package com.vivo.wallet.bookkeep.chart.github.charting.data;

import com.vivo.wallet.bookkeep.chart.github.charting.utils.MPPointF;

import java.util.ArrayList;
import java.util.List;

/** The slices of a pie and how they are drawn. */
public class PieDataSet {
    private final List<PieEntry> entries;
    private final String label;
    private List<Integer> colors = new ArrayList<>();
    private boolean drawIcons = true;
    private float sliceSpace;
    private float selectionShift = 12f;
    private MPPointF iconsOffset = new MPPointF(0, 0);

    public PieDataSet(List<PieEntry> entries, String label) {
        // A null list becomes an empty one, so getEntries and getYValueSum never see null. A
        // non-null list is kept by reference.
        this.entries = entries != null ? entries : new ArrayList<>();
        this.label = label;
    }

    public List<PieEntry> getEntries() {
        return entries;
    }

    public String getLabel() {
        return label;
    }

    public void setColors(List<Integer> colors) {
        // A null list likewise becomes empty, which makes getColor fall back to its fixed colour.
        this.colors = colors != null ? colors : new ArrayList<>();
    }

    /** Colour of slice i; the colours repeat when there are fewer colours than slices. */
    public int getColor(int index) {
        // With three colours, index 4 gives colors.get(4 % 3), the second colour. An empty list
        // yields the fixed fallback instead.
        return colors.isEmpty() ? 0xFF888888 : colors.get(index % colors.size());
    }

    public void setDrawIcons(boolean drawIcons) {
        this.drawIcons = drawIcons;
    }

    public void setSliceSpace(float degrees) {
        this.sliceSpace = degrees;
    }

    public float getSliceSpace() {
        return sliceSpace;
    }

    public void setSelectionShift(float shift) {
        this.selectionShift = shift;
    }

    public void setIconsOffset(MPPointF offset) {
        this.iconsOffset = offset;
    }

    /** Sum of all slice values. */
    public float getYValueSum() {
        // An empty set sums to 0.
        float sum = 0f;
        for (PieEntry entry : entries) {
            sum += entry.getY();
        }
        return sum;
    }
}

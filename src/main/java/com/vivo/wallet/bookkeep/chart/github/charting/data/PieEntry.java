/*
 * Adds a fixed label to the value kept by Entry; both are set once in the constructor.
 */
package com.vivo.wallet.bookkeep.chart.github.charting.data;

/** One slice: its value and label. */
public class PieEntry extends Entry {
    private final String label;

    public PieEntry(float value, String label) {
        super(value);
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}

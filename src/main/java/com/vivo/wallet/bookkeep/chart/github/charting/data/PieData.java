/*
 * Wraps one PieDataSet together with the formatter, size, colour and typeface used for value
 * labels. The set is fixed at construction, while the style fields can be replaced at any time.
 */
package com.vivo.wallet.bookkeep.chart.github.charting.data;

import android.graphics.Color;
import android.graphics.Typeface;

import com.vivo.wallet.bookkeep.chart.github.charting.formatter.PercentFormatter;

/** A pie's data set plus the style of the value texts drawn on the slices. */
public class PieData {
    private final PieDataSet dataSet;
    /**
     * Each PieData gets its own PercentFormatter, and value text starts at size 11 in white.
     */
    private PercentFormatter valueFormatter = new PercentFormatter();
    private float valueTextSize = 11f;
    private int valueTextColor = Color.WHITE;
    /**
     * Stays null until setValueTypeface is called.
     */
    private Typeface valueTypeface;

    public PieData(PieDataSet dataSet) {
        // The set reference is stored as passed, without a null check.
        this.dataSet = dataSet;
    }

    public PieDataSet getDataSet() {
        return dataSet;
    }

    public void setValueFormatter(PercentFormatter formatter) {
        this.valueFormatter = formatter;
    }

    public PercentFormatter getValueFormatter() {
        return valueFormatter;
    }

    public void setValueTextSize(float size) {
        this.valueTextSize = size;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    public void setValueTextColor(int color) {
        this.valueTextColor = color;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }

    public void setValueTypeface(Typeface typeface) {
        this.valueTypeface = typeface;
    }

    public Typeface getValueTypeface() {
        return valueTypeface;
    }
}

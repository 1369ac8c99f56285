package com.vivo.wallet.bookkeep.chart.github.charting.data;

/** One value of a chart. */
public class Entry {
    private float y;

    public Entry(float y) {
        this.y = y;
    }

    public float getY() {
        return y;
    }
}

package com.vivo.wallet.bookkeep.chart.github.charting.listener;

import com.vivo.wallet.bookkeep.chart.github.charting.data.Entry;
import com.vivo.wallet.bookkeep.chart.github.charting.highlight.Highlight;

/** Told when a chart value is tapped (selected) or the selection is cleared. */
public interface OnChartValueSelectedListener {
    void onValueSelected(Entry e, Highlight h);

    void onNothingSelected();
}

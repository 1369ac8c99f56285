package com.vivo.wallet.bookkeep.chart.github.charting.formatter;

import java.text.DecimalFormat;

/** Formats a share as a percentage with one decimal: 12.34 gives "12.3 %". */
public class PercentFormatter {
    private final DecimalFormat format = new DecimalFormat("###,###,##0.0");

    public String getFormattedValue(float percent) {
        return format.format(percent) + " %";
    }
}

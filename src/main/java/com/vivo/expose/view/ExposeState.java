package com.vivo.expose.view;

import android.view.View;

import com.vivo.expose.ExposeHelper;
import com.vivo.expose.model.ExposeItem;
import com.vivo.expose.model.ReportType;

/** The event and items an exposable layout reports; each Exposable*Layout keeps one and answers from it. */
public final class ExposeState {
    private ReportType reportType;
    private ExposeItem[] items = new ExposeItem[0];

    /** Binds the event and items the view reports; re-binding makes them reportable again. */
    public void bind(View view, ReportType reportType, ExposeItem[] items) {
        this.reportType = reportType;
        this.items = ExposeHelper.bind(items);
        ExposeHelper.checkExpose(view);
    }

    public ReportType getReportType() {
        return reportType;
    }

    public ExposeItem[] getItems() {
        return items;
    }
}

package com.vivo.expose.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.vivo.expose.ExposeHelper;
import com.vivo.expose.model.ExposeItem;
import com.vivo.expose.model.ReportType;

/** A LinearLayout whose bound items are reported as exposed when it shows on screen. */
public class ExposableLinearLayout extends LinearLayout implements ExposeHolder {
    private ReportType reportType;
    private ExposeItem[] items = new ExposeItem[0];

    public ExposableLinearLayout(Context context) {
        super(context);
    }

    public ExposableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExposableLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Binds the event and items this view reports; re-binding makes them reportable again. */
    public void bindExposeData(ReportType reportType, ExposeItem... items) {
        this.reportType = reportType;
        this.items = ExposeHelper.bind(items);
        ExposeHelper.checkExpose(this);
    }

    @Override
    public ReportType getReportType() {
        return reportType;
    }

    @Override
    public ExposeItem[] getItemsToDoExpose() {
        return items;
    }
}

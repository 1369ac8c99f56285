package com.vivo.wallet.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.vivo.expose.ExposeHelper;
import com.vivo.expose.model.ExposeItem;
import com.vivo.expose.model.ReportType;
import com.vivo.expose.view.ExposeHolder;

/** A FrameLayout whose bound items are reported as exposed when it shows on screen. */
public class ExposableFrameLayout extends FrameLayout implements ExposeHolder {
    private ReportType reportType;
    private ExposeItem[] items = new ExposeItem[0];

    public ExposableFrameLayout(Context context) {
        super(context);
    }

    public ExposableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExposableFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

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

package com.vivo.expose.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.vivo.expose.model.ExposeItem;
import com.vivo.expose.model.ReportType;

/** A RelativeLayout whose bound items are reported as exposed when it shows on screen. */
public class ExposableRelativeLayout extends RelativeLayout implements ExposeHolder {
    private final ExposeState expose = new ExposeState();

    public ExposableRelativeLayout(Context context) {
        super(context);
    }

    public ExposableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExposableRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Binds the event and items this view reports; re-binding makes them reportable again. */
    public void bindExposeData(ReportType reportType, ExposeItem... items) {
        expose.bind(this, reportType, items);
    }

    @Override
    public ReportType getReportType() {
        return expose.getReportType();
    }

    @Override
    public ExposeItem[] getItemsToDoExpose() {
        return expose.getItems();
    }
}

/*
 * A FrameLayout that serves the exposure framework through ExposeHolder: bindExposeData stores a
 * report type and items in its ExposeState, and the two getters hand back whatever that state
 * holds.
 */
package com.vivo.wallet.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.vivo.expose.model.ExposeItem;
import com.vivo.expose.model.ReportType;
import com.vivo.expose.view.ExposeHolder;
import com.vivo.expose.view.ExposeState;

/** A FrameLayout whose bound items are reported as exposed when it shows on screen. */
public class ExposableFrameLayout extends FrameLayout implements ExposeHolder {
    /**
     * Shared by bindExposeData and both getters; final, so it lives as long as the view.
     */
    private final ExposeState expose = new ExposeState();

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
        // Passes this view along so the bound items are tied to this layout.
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

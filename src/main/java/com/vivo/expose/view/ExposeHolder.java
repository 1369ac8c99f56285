package com.vivo.expose.view;

import com.vivo.expose.model.ExposeItem;
import com.vivo.expose.model.ReportType;

/** A view that carries items to report when it shows. */
public interface ExposeHolder {
    ReportType getReportType();

    ExposeItem[] getItemsToDoExpose();
}

package expose;

import com.vivo.expose.model.ExposeItem;
import com.vivo.expose.model.PromptlyOption;
import com.vivo.expose.model.ReportType;

/** A view whose exposure is reported: the items shown in it, how and when they are reported. */
public interface Exposable {
    void bindExposeItems(ReportType reportType, ExposeItem... items);

    ExposeItem[] getItemsToDoExpose();

    ReportType getReportType();

    PromptlyOption getPromptlyOption();
}

/*
 * Reports the campus list's page exposure, entry taps, dialog exposure and dialog taps through
 * AnalyticsReporter, each under a fixed event id. Exposure events pass 1 and click events pass 2
 * as the last argument.
 */
package report;

import com.vivo.pay.base.common.util.AnalyticsReporter;

import java.util.LinkedHashMap;
import java.util.Map;

/** Analytics of the supported-campus list. */
public final class CampusReporter {
    public static final String EVENT_PAGE_EXPOSURE = "263|001|02|033";
    public static final String EVENT_CLICK = "263|002|01|033";
    public static final String EVENT_DIALOG_EXPOSURE = "263|003|02|033";
    public static final String EVENT_DIALOG_CLICK = "263|003|01|033";

    private CampusReporter() {
    }

    public static void reportPageExposure() {
        // Page exposure carries no parameter map, only null.
        AnalyticsReporter.report(EVENT_PAGE_EXPOSURE, null, 1);
    }

    /** @param name the tapped entry or the section it was in */
    public static void reportClick(String name) {
        AnalyticsReporter.report(EVENT_CLICK, params("button_name", name), 2);
    }

    public static void reportDialogExposure(String dialogName) {
        AnalyticsReporter.report(EVENT_DIALOG_EXPOSURE, params("dialog_name", dialogName), 1);
    }

    public static void reportDialogClick(String dialogName, String buttonName) {
        Map<String, String> p = params("dialog_name", dialogName);
        // The button name is added after the dialog name, and a null name becomes "".
        p.put("button_name", buttonName == null ? "" : buttonName);
        AnalyticsReporter.report(EVENT_DIALOG_CLICK, p, 2);
    }

    /**
     * LinkedHashMap keeps the insertion order, so dialog_name comes before button_name. A null
     * value becomes "", so the map never holds null.
     */
    private static Map<String, String> params(String key, String value) {
        Map<String, String> map = new LinkedHashMap<>();
        map.put(key, value == null ? "" : value);
        return map;
    }
}

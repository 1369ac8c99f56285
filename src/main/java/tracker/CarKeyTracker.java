/*
 * Sends car-key page analytics through AnalyticsReporter: each report method pairs one of five
 * fixed event ids with a map built by params, show and exposure events passing 1 as the last
 * argument and click events 2. Parameters keep the order they are given in, and a null value is
 * sent as an empty string.
 */
package tracker;

import com.vivo.pay.base.common.util.AnalyticsReporter;

import java.util.LinkedHashMap;
import java.util.Map;

/** Analytics of the car-key pages: the issue and tips dialogs and the share-result page. */
public final class CarKeyTracker {
    public static final String EVENT_ISSUE_DIALOG_SHOW = "362|002|02|033";
    public static final String EVENT_ISSUE_DIALOG_CLICK = "362|002|01|033";
    public static final String EVENT_TIPS_DIALOG_SHOW = "362|003|02|033";
    public static final String EVENT_TIPS_DIALOG_CLICK = "362|003|01|033";
    public static final String EVENT_PAGE_EXPOSURE = "362|004|02|033";

    private CarKeyTracker() {
    }

    public static void reportIssueDialogShow(String content) {
        AnalyticsReporter.report(EVENT_ISSUE_DIALOG_SHOW, params("content", content), 1);
    }

    public static void reportIssueDialogClick(String content, String button) {
        AnalyticsReporter.report(EVENT_ISSUE_DIALOG_CLICK, params("content", content, "button_name", button), 2);
    }

    public static void reportTipsDialogShow(String content, String button, String from) {
        AnalyticsReporter.report(EVENT_TIPS_DIALOG_SHOW, params("content", content, "button_name", button, "from", from), 1);
    }

    public static void reportTipsDialogClick(String content, String button, String from) {
        AnalyticsReporter.report(EVENT_TIPS_DIALOG_CLICK, params("content", content, "button_name", button, "from", from), 2);
    }

    public static void reportPageExposure(String carKeyName, String carKeyNo, String vehicleModel, String pageType, String source) {
        AnalyticsReporter.report(EVENT_PAGE_EXPOSURE, params("car_key_name", carKeyName, "car_key_id", carKeyNo,
                "vehicle_model", vehicleModel, "page_type", pageType, "source", source), 1);
    }

    private static Map<String, String> params(String... keyValues) {
        Map<String, String> map = new LinkedHashMap<>();
        // Reads the arguments as key, value pairs; with an odd count the last key has no partner
        // and is dropped, e.g. ("a", "1", "b") gives {a=1}. A repeated key keeps its first
        // position but takes the later value, as LinkedHashMap does on put.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1] == null ? "" : keyValues[i + 1]);
        }
        return map;
    }
}

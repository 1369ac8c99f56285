/*
 * Reports the door-card delete dialog's exposure and click events through AnalyticsReporter. Both
 * events carry the card source and sector data uuid built by params, and the click event also
 * carries the button name.
 */
package cardevent;

import com.vivo.pay.base.common.util.AnalyticsReporter;

import java.util.LinkedHashMap;
import java.util.Map;

/** Analytics of the door-card delete confirmation dialog. */
public final class CardDetailUtils {
    public static final String EVENT_DIALOG_EXPOSURE = "173|005|02|033";
    public static final String EVENT_DIALOG_CLICK = "173|005|01|033";

    private CardDetailUtils() {
    }

    public static void reportDialogExposure(String cardSource, String sectorDataUuid) {
        AnalyticsReporter.report(EVENT_DIALOG_EXPOSURE, params(cardSource, sectorDataUuid), 1);
    }

    public static void reportDialogClick(String cardSource, String sectorDataUuid, String buttonName) {
        Map<String, String> p = params(cardSource, sectorDataUuid);
        // A null button name is sent as an empty string, the same as the two shared parameters.
        p.put("button_name", buttonName == null ? "" : buttonName);
        AnalyticsReporter.report(EVENT_DIALOG_CLICK, p, 2);
    }

    private static Map<String, String> params(String cardSource, String uuid) {
        // LinkedHashMap keeps the insertion order card_source, sector_data_uuid, then button_name.
        // Null inputs become "", so no value in the map is null.
        Map<String, String> p = new LinkedHashMap<>();
        p.put("card_source", cardSource == null ? "" : cardSource);
        p.put("sector_data_uuid", uuid == null ? "" : uuid);
        return p;
    }
}

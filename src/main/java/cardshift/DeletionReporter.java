/*
 * Forwards the door-card list's delete-dialog reports unchanged to CardDetailUtils, so both
 * callers emit identical events.
 */
package cardshift;

import cardevent.CardDetailUtils;

/** The delete-dialog analytics under the names the door-card list uses. */
public final class DeletionReporter {

    private DeletionReporter() {
    }

    /**
     * A dialog show is reported as CardDetailUtils' exposure event.
     */
    public static void reportDialogShow(String cardSource, String sectorDataUuid) {
        CardDetailUtils.reportDialogExposure(cardSource, sectorDataUuid);
    }

    public static void reportDialogClick(String cardSource, String sectorDataUuid, String buttonName) {
        CardDetailUtils.reportDialogClick(cardSource, sectorDataUuid, buttonName);
    }
}

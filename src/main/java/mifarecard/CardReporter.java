/*
 * Builds ordered string parameter maps for the door-card detail events and hands each to
 * AnalyticsReporter with its event id. Paired aliases only forward to one method, so both names
 * produce identical reports. Null strings become empty, so report keys stay present; button_name
 * is the one key dropped instead.
 */
package mifarecard;

import com.vivo.pay.base.common.util.AnalyticsReporter;
import com.vivo.pay.base.common.view.KeyItemAdapter;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Analytics of the door-card detail page: buttons and key items, tips and reminders, banners.
 * The page and the card list name some events differently (reportIconClick/reportButtonClick,
 * reportReminderShow/reportTipsExposure, reportKeyItemShow/reportKeyItemExposure); each pair is one event.
 */
public final class CardReporter {
    public static final String EVENT_BUTTON_CLICK = "173|002|01|033";
    public static final String EVENT_KEY_ITEM_EXPOSURE = "173|003|02|033";
    public static final String EVENT_KEY_ITEM_CLICK = "173|003|01|033";
    public static final String EVENT_TIPS_EXPOSURE = "173|004|02|033";
    public static final String EVENT_TIPS_CLICK = "173|004|01|033";
    public static final String EVENT_BANNER_EXPOSURE = "174|001|02|033";
    public static final String EVENT_BANNER_CLICK = "174|001|01|033";

    private CardReporter() {
    }

    /** @param buttonCode which button (1 swipe, 2 settings, 3 backup ... 14) */
    public static void reportButtonClick(String isEncrypted, String buttonCode, String aid) {
        // LinkedHashMap keeps insertion order, so the parameters reach the reporter as
        // is_encrypted, button_type, aid.
        Map<String, String> p = new LinkedHashMap<>();
        p.put("is_encrypted", nz(isEncrypted));
        p.put("button_type", nz(buttonCode));
        p.put("aid", nz(aid));
        // Click events pass 2 as the last argument, while the exposure events (key item, tips,
        // banner show) pass 1.
        AnalyticsReporter.report(EVENT_BUTTON_CLICK, p, 2);
    }

    /**
     * Same event as reportButtonClick, forwarded unchanged so both names report identically.
     */
    public static void reportIconClick(String isEncrypted, String buttonCode, String aid) {
        reportButtonClick(isEncrypted, buttonCode, aid);
    }

    public static void reportKeyItemExposure(KeyItemAdapter.KeyItem item) {
        AnalyticsReporter.report(EVENT_KEY_ITEM_EXPOSURE, keyItem(item), 1);
    }

    public static void reportKeyItemShow(KeyItemAdapter.KeyItem item) {
        reportKeyItemExposure(item);
    }

    public static void reportKeyItemClick(KeyItemAdapter.KeyItem item) {
        AnalyticsReporter.report(EVENT_KEY_ITEM_CLICK, keyItem(item), 2);
    }

    /**
     * Passes null as the button, so the tips map leaves out button_name for exposures.
     */
    public static void reportTipsExposure(String content, String cardId, String encryptedFlag, String cardSource, String isEncrypted) {
        AnalyticsReporter.report(EVENT_TIPS_EXPOSURE, tips(content, cardId, null, encryptedFlag, cardSource, isEncrypted), 1);
    }

    public static void reportReminderShow(String content, String cardId, String encryptedFlag, String cardSource, String isEncrypted) {
        reportTipsExposure(content, cardId, encryptedFlag, cardSource, isEncrypted);
    }

    public static void reportTipsClick(String content, String cardId, String buttonName, String encryptedFlag, String cardSource, String isEncrypted) {
        AnalyticsReporter.report(EVENT_TIPS_CLICK, tips(content, cardId, buttonName, encryptedFlag, cardSource, isEncrypted), 2);
    }

    public static void reportReminderClick(String content, String cardId, String buttonName, String encryptedFlag, String cardSource, String isEncrypted) {
        reportTipsClick(content, cardId, buttonName, encryptedFlag, cardSource, isEncrypted);
    }

    /**
     * Same keys as reportBannerClick minus page, in a different order; position is sent as decimal
     * text, so 3 becomes "3".
     */
    public static void reportBannerShow(String taskId, String link, int position, String title, String aid) {
        Map<String, String> p = new LinkedHashMap<>();
        p.put("task_id", nz(taskId));
        p.put("link", nz(link));
        p.put("position", String.valueOf(position));
        p.put("title", nz(title));
        p.put("aid", nz(aid));
        AnalyticsReporter.report(EVENT_BANNER_EXPOSURE, p, 1);
    }

    public static void reportBannerClick(String page, String aid, String title, int position, String link, String taskId) {
        Map<String, String> p = new LinkedHashMap<>();
        p.put("page", nz(page));
        p.put("aid", nz(aid));
        p.put("title", nz(title));
        p.put("position", String.valueOf(position));
        p.put("link", nz(link));
        p.put("task_id", nz(taskId));
        AnalyticsReporter.report(EVENT_BANNER_CLICK, p, 2);
    }

    /**
     * A null item still yields both keys with empty values; a non-null item with a null title
     * gives an empty item_name, while item_id is String.valueOf of getId.
     */
    private static Map<String, String> keyItem(KeyItemAdapter.KeyItem item) {
        Map<String, String> p = new LinkedHashMap<>();
        p.put("item_id", item == null ? "" : String.valueOf(item.getId()));
        p.put("item_name", item == null || item.getTitle() == null ? "" : item.getTitle());
        return p;
    }

    private static Map<String, String> tips(String content, String cardId, String button, String flag, String source, String encrypted) {
        Map<String, String> p = new LinkedHashMap<>();
        p.put("content", nz(content));
        p.put("card_id", nz(cardId));
        // Only button_name is left out rather than blanked, which is how exposure and click maps
        // differ: a click with button "Close" adds button_name=Close between card_id and
        // encrypted_flag.
        if (button != null) {
            p.put("button_name", button);
        }
        p.put("encrypted_flag", nz(flag));
        p.put("card_source", nz(source));
        p.put("is_encrypted", nz(encrypted));
        return p;
    }

    /**
     * Turns null into an empty string, so these report maps never hold null values.
     */
    private static String nz(String s) {
        return s == null ? "" : s;
    }
}

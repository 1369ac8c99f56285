/*
 * Sends swipe-window analytics events through AnalyticsReporter.report, with one static method per
 * event id. Card events share the map built by cardParams, which holds card_type and then card_id,
 * and the click event adds button_name to it. reportEntryShow sends one event per non-null entry,
 * each with its own map. A null argument or null field becomes an empty string or is skipped, and
 * the class holds no state, so the methods may be called in any order.
 */
package report;

import com.vivo.pay.base.bean.SwipeEntryItemData;
import com.vivo.pay.base.common.util.AnalyticsReporter;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cardinfo.SwipeCard;

/** Analytics of the double-click swipe window. */
public final class SwipeReporter {
    /**
     * Each public report method passes exactly one of these ids to AnalyticsReporter.report,
     * unchanged.
     */
    public static final String EVENT_CARD_SHOW = "103|030|02|033";
    public static final String EVENT_CARD_CLICK = "103|031|01|033";
    public static final String EVENT_ENTRY_SHOW = "103|032|02|033";
    public static final String EVENT_CARD_DIALOG_SHOW = "103|033|02|033";

    private SwipeReporter() {
    }

    public static void reportCardShow(SwipeCard card) {
        // The third argument is 1 here and in the entry and dialog events; only reportCardClick
        // passes 2.
        AnalyticsReporter.report(EVENT_CARD_SHOW, cardParams(card), 1);
    }

    /** @param name the tapped row's name */
    public static void reportCardClick(SwipeCard card, String name) {
        // cardParams builds a new map on every call, so button_name never appears in another
        // event's parameters.
        Map<String, String> params = cardParams(card);
        params.put("button_name", name == null ? "" : name);
        AnalyticsReporter.report(EVENT_CARD_CLICK, params, 2);
    }

    /** @param source where the entries show ("2" the swipe window) */
    public static void reportEntryShow(List<SwipeEntryItemData> entries, String source) {
        // A null or empty list sends no events; null items are skipped, so the list [a, null, b]
        // sends two events.
        if (entries == null) {
            return;
        }
        for (SwipeEntryItemData entry : entries) {
            if (entry == null) {
                continue;
            }
            Map<String, String> params = new LinkedHashMap<>();
            params.put("entry_name", entry.title == null ? "" : entry.title);
            params.put("source", source == null ? "" : source);
            AnalyticsReporter.report(EVENT_ENTRY_SHOW, params, 1);
        }
    }

    public static void reportCardDialogShow() {
        AnalyticsReporter.report(EVENT_CARD_DIALOG_SHOW, null, 1);
    }

    /**
     * A null card yields "" for both keys; a card whose getCardPrimaryKey returns null yields ""
     * for card_id only.
     */
    private static Map<String, String> cardParams(SwipeCard card) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("card_type", card == null ? "" : String.valueOf(card.getCardType()));
        String key = card == null ? null : card.getCardKeyPrimary();
        params.put("card_id", key == null ? "" : key);
        return params;
    }
}

/*
 * Sends the analytics events of the bank card screens. report flattens alternating name/value
 * arguments into a string map and hands it, with an event id and a type, to DataReporter. Every
 * other method here only fixes an event id, a type and the parameter names before calling report.
 * The only shared state is the current card number: setCurrentCardNo sets it, and the card-button
 * and card-dialog events read it, so it must be set before those events fire. Duration parameters
 * are computed when the event is reported, from a start timestamp the caller keeps.
 */
package com.vivo.pay.bank.network;

import com.vivo.pay.base.bank.bean.NfcBankCardInfo;
import com.vivo.wallet.base.report.DataReporter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Analytics of the bank screens. Every method reports one event, with its parameters by name,
 * through the wallet's {@link DataReporter}: clicks as type 2, page and dialog exposures as type 1.
 * The other bank loggers (BankEventLogger, PageTracker, util.BankTrackUtil) report through here.
 */
public final class BankTrackUtil {

    /**
     * Aliases of the reporter's exposure and click types. Each method picks one, and the choice
     * does not always follow the method's name.
     */
    private static final int EXPOSE = DataReporter.TYPE_EXPOSURE;
    private static final int CLICK = DataReporter.TYPE_CLICK;

    /** Account number of the card the events of the card page refer to. */
    private static volatile String currentCardNo = "";

    private BankTrackUtil() {
    }

    /** Reports eventId with the given name/value pairs. */
    public static void report(String eventId, int type, Object... keyValues) {
        // A fresh map is built on every call, so nothing carries over between events. A repeated
        // name keeps its last value.
        Map<String, String> params = new HashMap<>();
        // Handles an explicit null array. A varargs call with no pairs passes an empty array
        // instead.
        if (keyValues != null) {
            // Walks the arguments in pairs. The test i + 1 < length drops a trailing name that has
            // no value, so ("a", 1, "b") yields only a="1". An empty array leaves the map empty.
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                Object value = keyValues[i + 1];
                // Names and values pass through String.valueOf, so numbers become decimal text and
                // a null name becomes "null". A null value is sent as an empty string instead.
                params.put(String.valueOf(keyValues[i]), value == null ? "" : String.valueOf(value));
            }
        }
        DataReporter.report(eventId, params, type);
    }

    public static void setCurrentCardNo(String cardNo) {
        // Null is stored as an empty string, so card events always send a string card_no. The
        // field is volatile, so a value set on one thread is seen by a thread that reports later.
        currentCardNo = cardNo == null ? "" : cardNo;
    }

    public static String getCurrentCardNo() {
        return currentCardNo;
    }

    // ---- card page ----

    /** A button of a card on the card page; button is the report code of the button. */
    public static void track(NfcBankCardInfo card, String cardCountState, String button) {
        // card_no comes from the last setCurrentCardNo call, not from card, so callers must set it
        // for this card first. A null card sends empty bank and card_type values.
        report("bank_card_button_click", CLICK, "bank", card == null ? "" : card.bankName,
                "card_type", card == null ? "" : card.cardType, "card_count", cardCountState,
                "button", button, "card_no", currentCardNo);
    }

    /** Result of deleting a card. */
    public static void track(boolean success, String message) {
        // This overload takes (boolean, String). success maps to "1" and failure to "0".
        report("bank_card_delete_result", EXPOSE, "result", success ? "1" : "0", "msg", message);
    }

    public static void trackAddCardClick(List<NfcBankCardInfo> cards) {
        // Sends the list size, or 0 for a null list.
        report("bank_add_card_click", CLICK, "card_count", cards == null ? 0 : cards.size());
    }

    /**
     * trackClick has four overloads, chosen by argument types: three Strings give the card status
     * click, four Strings the bind click, one String the cloud card click, and (String, int) the
     * apply click.
     */
    public static void trackClick(String cardAcctNo, String cardStatus, String button) {
        report("bank_card_status_click", CLICK, "card_no", cardAcctNo, "status", cardStatus, "button", button);
    }

    public static void trackClick(String entryType, String bindSource, String actionType, String clickSource) {
        report("bank_bind_click", CLICK, "entry_type", entryType, "bind_source", bindSource,
                "action_type", actionType, "click_source", clickSource);
    }

    public static void trackClick(String virtualCardRefId) {
        report("bank_cloud_card_click", CLICK, "card_ref", virtualCardRefId);
    }

    public static void trackClick(String button, int createSource) {
        report("bank_apply_click", CLICK, "button", button, "create_source", createSource);
    }

    public static void trackInitSuccess() {
        report("bank_ese_init_success", EXPOSE);
    }

    public static void reportCleanup() {
        report("bank_card_cleanup", EXPOSE);
    }

    public static void reportNfcResult() {
        report("bank_nfc_opened", EXPOSE);
    }

    public static void onFingerprintDialogShown() {
        report("bank_fingerprint_dialog_show", EXPOSE);
    }

    /**
     * Shares the bank_dialog_show id with trackDialogShow(sourceType, type) and
     * BankEventLogger.logDialogShow. This one carries only card_no, taken from setCurrentCardNo.
     */
    public static void trackDialogShow() {
        report("bank_dialog_show", EXPOSE, "card_no", currentCardNo);
    }

    public static void trackDialogEvent(String cardId, String button) {
        report("bank_dialog_click", CLICK, "card_id", cardId, "button", button);
    }

    // ---- banners and bind entries ----

    public static void reportBannerClick(String taskId, String link, String title, int position, String source) {
        report("bank_banner_click", CLICK, "task_id", taskId, "link", link, "title", title,
                "position", position, "source", source);
    }

    public static void reportBannerExposure(String taskId, String link, String title, int position, String source) {
        report("bank_banner_expose", EXPOSE, "task_id", taskId, "link", link, "title", title,
                "position", position, "source", source);
    }

    /**
     * The caller supplies the event id, so the click and the exposure of one entry can use
     * different ids while sharing the entry pair.
     */
    public static void reportBindEntryClick(String eventId, String entry) {
        report(eventId, CLICK, "entry", entry);
    }

    public static void reportBindEntryExposure(String eventId, String entry) {
        report(eventId, EXPOSE, "entry", entry);
    }

    // ---- agreements and lead pages ----

    public static void reportAgreementClick(String source, String type, String button) {
        report("bank_agreement_click", CLICK, "source", source, "type", type, "button", button);
    }

    public static void reportAgreementDialogClick(String source, String type, String button) {
        report("bank_agreement_dialog_click", CLICK, "source", source, "type", type, "button", button);
    }

    public static void reportAgreementDialogShow(String source, String type) {
        report("bank_agreement_dialog_show", EXPOSE, "source", source, "type", type);
    }

    /**
     * Forwards to reportAgreementDialogShow, so both names send bank_agreement_dialog_show.
     */
    public static void reportAgreementDialogShown(String source, String type) {
        reportAgreementDialogShow(source, type);
    }

    public static void reportLeadPageShown(String source, String type) {
        report("bank_lead_page_show", EXPOSE, "source", source, "type", type);
    }

    /**
     * This is not the same event as BankEventLogger.reportNextClick. This one sends
     * bank_lead_next_click with source and type; the other sends bank_next_click with no pairs.
     */
    public static void reportNextClick(String source, String type) {
        report("bank_lead_next_click", CLICK, "source", source, "type", type);
    }

    public static void trackConfirm(String bindType, String type, String button) {
        report("bank_agreement_confirm", CLICK, "bind_type", bindType, "type", type, "button", button);
    }

    public static void trackConfirm(long startTime, String entryType, String bindSource, String actionType) {
        // The duration is now minus startTime in milliseconds, so startTime must come from
        // System.currentTimeMillis(). For example, a start taken 2500 ms earlier sends "2500".
        report("bank_bind_confirm", CLICK, "duration", System.currentTimeMillis() - startTime,
                "entry_type", entryType, "bind_source", bindSource, "action_type", actionType);
    }

    public static void trackConfirmClick(String button) {
        report("bank_confirm_click", CLICK, "button", button);
    }

    public static void trackDialogButtonClick(String sourceType, String type, String button) {
        report("bank_dialog_button_click", CLICK, "source_type", sourceType, "type", type, "button", button);
    }

    public static void trackDialogShow(String sourceType, String type) {
        report("bank_dialog_show", EXPOSE, "source_type", sourceType, "type", type);
    }

    public static void trackExit(String bindType, String type) {
        report("bank_exit", CLICK, "bind_type", bindType, "type", type);
    }

    // ---- real name and face verification ----

    public static void reportPageShow(String bizType) {
        report("bank_real_name_show", EXPOSE, "biz_type", bizType);
    }

    public static void reportClick(String button, String bizType) {
        report("bank_real_name_click", CLICK, "button", button, "biz_type", bizType);
    }

    public static void reportItemSelect(String item, String bizType) {
        report("bank_real_name_select", CLICK, "item", item, "biz_type", bizType);
    }

    public static void reportAuthResult(int result) {
        report("bank_auth_result", EXPOSE, "result", result);
    }

    public static void reportVerifyResult(String sourceType, String code, String msg, String result, String type) {
        report("bank_verify_result", EXPOSE, "source_type", sourceType, "code", code, "msg", msg,
                "result", result, "type", type);
    }

    public static void trackFaceVerifyStart(String flowType, String scenario, String sceneType) {
        report("bank_face_verify_start", EXPOSE, "flow_type", flowType, "scenario", scenario, "scene_type", sceneType);
    }

    /**
     * trackFaceVerifyResult and reportFaceVerifyResult share the bank_face_verify_result id but
     * send different names. This one sends type, scenario and sdk_type; the other sends biz_type,
     * source and request_id.
     */
    public static void trackFaceVerifyResult(int result, String type, String msg, String scenario, String code, String sdkType) {
        report("bank_face_verify_result", EXPOSE, "result", result, "type", type, "msg", msg,
                "scenario", scenario, "code", code, "sdk_type", sdkType);
    }

    public static void reportFaceVerifyResult(int result, String bizType, String msg, String source, String code, String requestId) {
        report("bank_face_verify_result", EXPOSE, "result", result, "biz_type", bizType, "msg", msg,
                "source", source, "code", code, "request_id", requestId);
    }

    public static void trackServerVerifyStart(String type, String sourceType, String sdkFlag) {
        report("bank_server_verify_start", EXPOSE, "type", type, "source_type", sourceType, "sdk_flag", sdkFlag);
    }

    public static void trackVerifyState(int state, String type, String msg, String sourceType, String code, String sdkFlag) {
        report("bank_server_verify_state", EXPOSE, "state", state, "type", type, "msg", msg,
                "source_type", sourceType, "code", code, "sdk_flag", sdkFlag);
    }

    // ---- bind flow ----

    public static void trackInputCardPage(String time, int bindSource) {
        // time is taken as text from the caller and sent unchanged, unlike the durations computed
        // elsewhere in this class.
        report("bank_input_card_page", EXPOSE, "time", time, "bind_source", bindSource);
    }

    public static void trackBindCardBack(String type, int bindSource) {
        report("bank_input_card_back", CLICK, "type", type, "bind_source", bindSource);
    }

    /**
     * source and costTime are numbers sent as decimal text. found is passed through as given.
     */
    public static void reportReadCardNumber(int source, long costTime, String found) {
        report("bank_read_card_number", EXPOSE, "source", source, "cost_time", costTime, "found", found);
    }

    public static void trackPageExpose(String entryType, String bindSource, String actionType, String type, String sourceType) {
        report("bank_bind_page_expose", EXPOSE, "entry_type", entryType, "bind_source", bindSource,
                "action_type", actionType, "type", type, "source_type", sourceType);
    }

    public static void trackClickEvent(String bizType, String actionType, String button, String bindSource, boolean enabled) {
        // enabled is sent as "1" or "0".
        report("bank_card_info_click", CLICK, "biz_type", bizType, "action_type", actionType,
                "button", button, "bind_source", bindSource, "enabled", enabled ? "1" : "0");
    }

    public static void trackEvent(String bizType, String actionType, String bindSource, String bindType, String type) {
        report("bank_card_info_page", EXPOSE, "biz_type", bizType, "action_type", actionType,
                "bind_source", bindSource, "bind_type", bindType, "type", type);
    }

    public static void trackEvent(String bizType, String actionType, String bindSource, boolean enabled,
                                  long startTime, String bindType, String type) {
        // Uses the same duration rule as trackConfirm(long, ...): startTime is a currentTimeMillis
        // value the caller took earlier.
        report("bank_card_info_next", CLICK, "biz_type", bizType, "action_type", actionType,
                "bind_source", bindSource, "enabled", enabled ? "1" : "0",
                "duration", System.currentTimeMillis() - startTime, "bind_type", bindType, "type", type);
    }

    public static void trackNextEvent(String bizType, String actionType, String bindSource, boolean enabled,
                                      long startTime, String bindType, String type) {
        // Only forwards, so trackNextEvent and the seven-argument trackEvent send the same
        // bank_card_info_next click.
        trackEvent(bizType, actionType, bindSource, enabled, startTime, bindType, type);
    }

    /** An event whose id the caller gives ("116|002|01|033" ...) with one description. */
    public static void trackEvent(String description, String eventId) {
        // The parameter order is description first and event id second. Swapping them would send
        // the description as the event id.
        report(eventId, CLICK, "desc", description);
    }

    public static void trackPageEvent(String channel, String type) {
        report("bank_elements_page", EXPOSE, "channel", channel, "type", type);
    }

    public static void trackButtonClick(String type, String result, String button) {
        report("bank_result_button_click", CLICK, "type", type, "result", result, "button", button);
    }

    public static void trackCardTypeEvent(String cardType, String type, String eventId) {
        // The event id comes last and is used exactly as given, so the caller decides which event
        // the card type belongs to.
        report(eventId, CLICK, "card_type", cardType, "type", type);
    }

    /**
     * As in trackCardTypeEvent, the caller passes the event id last. Only the three pair names are
     * fixed here.
     */
    public static void trackBackPress(String tabType, String bindSource, String type, String eventId) {
        report(eventId, CLICK, "tab_type", tabType, "bind_source", bindSource, "type", type);
    }

    public static void trackApplyCard(String cardType) {
        report("bank_apply_card", EXPOSE, "card_type", cardType);
    }

    public static void trackFailedPage(String cardType, String msg, String times) {
        report("bank_apply_failed_page", EXPOSE, "card_type", cardType, "msg", msg, "times", times);
    }

    public static void trackFailedClick(String cardType, String button) {
        report("bank_apply_failed_click", CLICK, "card_type", cardType, "button", button);
    }

    public static void trackPageState(String type, String state, String step) {
        report("bank_apply_page_state", EXPOSE, "type", type, "state", state, "step", step);
    }

    public static void trackResult(String bindSource, String inputType, String result, String code,
                                   long createTime, int createSource, String changeCard) {
        // duration is measured from createTime, a currentTimeMillis value. createSource is sent as
        // its decimal text.
        report("bank_bind_result", EXPOSE, "bind_source", bindSource, "input_type", inputType,
                "result", result, "code", code, "duration", System.currentTimeMillis() - createTime,
                "create_source", createSource, "change_card", changeCard);
    }

    public static void trackResultError(String extra, String code, String step) {
        report("bank_bind_error", EXPOSE, "extra", extra, "code", code, "step", step);
    }

    public static void trackBindResult(int result, String type, String msg, String bindSource, String code, String flag) {
        report("bank_bind_vivo_pay_result", EXPOSE, "result", result, "type", type, "msg", msg,
                "bind_source", bindSource, "code", code, "flag", flag);
    }

    // ---- SMS verification ----

    public static void trackVerifySmsPageExposure(String cardType) {
        report("bank_verify_sms_page", EXPOSE, "card_type", cardType);
    }

    public static void trackVerifySmsBack(String type, String cardType) {
        report("bank_verify_sms_back", CLICK, "type", type, "card_type", cardType);
    }

    public static void trackVerifySmsResult(String result, String code, String cardType) {
        report("bank_verify_sms_result", EXPOSE, "result", result, "code", code, "card_type", cardType);
    }

    public static void trackExitDialogExposure() {
        // Sends no parameters, so this exposure carries no card type, unlike the other SMS page
        // events.
        report("bank_verify_sms_exit_dialog", EXPOSE);
    }

    public static void trackExitDialogClick(String button, String cardType) {
        report("bank_verify_sms_exit_click", CLICK, "button", button, "card_type", cardType);
    }
}

/*
 * Turns calls from the bind, cashier and result screens into named analytics events. Each method
 * fixes one event id and its parameter names and passes them to BankTrackUtil.report, which turns
 * every value into a string and sends it. The class holds no state and needs no call order.
 * Several methods only forward to another one, so two different names can send the same event.
 */
package com.vivo.pay.bank.network;

import com.vivo.wallet.base.report.DataReporter;

/**
 * Event log of the bind, cashier and result screens. Each method reports one event through
 * {@link BankTrackUtil#report}: clicks as type 2, shows as type 1.
 */
public final class BankEventLogger {

    /**
     * Local aliases of the reporter's exposure and click types, so every report call below picks
     * one of the two.
     */
    private static final int EXPOSE = DataReporter.TYPE_EXPOSURE;
    private static final int CLICK = DataReporter.TYPE_CLICK;

    private BankEventLogger() {
    }

    public static void logAction(String action, String channel) {
        BankTrackUtil.report("bank_action", CLICK, "action", action, "channel", channel);
    }

    /**
     * position is sent as its decimal text, so 3 becomes "3". A null bankName is sent as an empty
     * string by report.
     */
    public static void logBankClick(int position, String bankName) {
        BankTrackUtil.report("bank_issuer_click", CLICK, "position", position, "bank", bankName);
    }

    public static void logBankShow(int position, String bankName) {
        BankTrackUtil.report("bank_issuer_show", EXPOSE, "position", position, "bank", bankName);
    }

    public static void logBind(int position, String bankName) {
        BankTrackUtil.report("bank_issuer_bind_click", CLICK, "position", position, "bank", bankName);
    }

    /**
     * This overloads logClick(String). An (int, String) call lands here and reports
     * bank_issuer_item_click, while a single String argument reports bank_click.
     */
    public static void logClick(int position, String bankName) {
        BankTrackUtil.report("bank_issuer_item_click", CLICK, "position", position, "bank", bankName);
    }

    public static void logButtonClick(int faceStatus, String button) {
        BankTrackUtil.report("bank_button_click", CLICK, "face_status", faceStatus, "button", button);
    }

    public static void logCancel(String button) {
        BankTrackUtil.report("bank_cancel_click", CLICK, "button", button);
    }

    /**
     * The counts are sent as given, so 2 checked of 5 cards gives checked "2" and total "5".
     */
    public static void logCardCount(int checkedCount, int totalCount, String button) {
        BankTrackUtil.report("bank_quick_bind_click", CLICK, "checked", checkedCount, "total", totalCount,
                "button", button);
    }

    public static void logCardSelected(String cardName) {
        BankTrackUtil.report("bank_cashier_card_select", CLICK, "card", cardName);
    }

    /**
     * Both card-type shows share the event id bank_card_type_show and differ only in the type
     * value, default or hjbk.
     */
    public static void logCardTypeDefault() {
        BankTrackUtil.report("bank_card_type_show", EXPOSE, "type", "default");
    }

    public static void logCardTypeHjbk() {
        BankTrackUtil.report("bank_card_type_show", EXPOSE, "type", "hjbk");
    }

    /**
     * There are no parameters, so report receives an empty pair array and sends an empty map.
     */
    public static void logCashierShow() {
        BankTrackUtil.report("bank_cashier_show", EXPOSE);
    }

    public static void logPayWayShow() {
        BankTrackUtil.report("bank_pay_way_show", EXPOSE);
    }

    public static void logCouponClick(String coupon) {
        BankTrackUtil.report("bank_cashier_coupon_click", CLICK, "coupon", coupon);
    }

    public static void logClick(String button) {
        BankTrackUtil.report("bank_click", CLICK, "button", button);
    }

    /**
     * reportClick and reportButtonClick both forward to logClick(String), so they send the same
     * bank_click event.
     */
    public static void reportClick(String button) {
        logClick(button);
    }

    public static void reportButtonClick(String button) {
        logClick(button);
    }

    /**
     * Uses the same bank_dialog_show id as BankTrackUtil.trackDialogShow, but carries a title pair
     * instead of card or source pairs.
     */
    public static void logDialogShow(String title) {
        BankTrackUtil.report("bank_dialog_show", EXPOSE, "title", title);
    }

    public static void reportDialogShow(String title) {
        logDialogShow(title);
    }

    public static void logDialogClick(String title, String button) {
        BankTrackUtil.report("bank_dialog_click", CLICK, "title", title, "button", button);
    }

    public static void reportDialogClick(String title, String button) {
        logDialogClick(title, button);
    }

    public static void logEvent(String name) {
        BankTrackUtil.report("bank_event", CLICK, "name", name);
    }

    /**
     * Reported as an exposure, while logEvent(String) is a click. success is sent as "1" and
     * failure as "0".
     */
    public static void logEvent(String bizType, boolean success) {
        BankTrackUtil.report("bank_biz_event", EXPOSE, "biz_type", bizType, "result", success ? "1" : "0");
    }

    public static void logFaceStatus(int status) {
        BankTrackUtil.report("bank_face_status", EXPOSE, "status", status);
    }

    public static void logFailure(String description) {
        BankTrackUtil.report("bank_failure", EXPOSE, "desc", description);
    }

    public static void logPageShow(String channel) {
        BankTrackUtil.report("bank_page_show", EXPOSE, "channel", channel);
    }

    /**
     * Same bank_page_show id as logPageShow(channel), but without the channel pair. logPageView
     * and reportPageShow forward here.
     */
    public static void logPageShown() {
        BankTrackUtil.report("bank_page_show", EXPOSE);
    }

    public static void logPageView() {
        logPageShown();
    }

    public static void reportPageShow() {
        logPageShown();
    }

    /**
     * Despite its generic name, this reports only the union card lead exposure.
     */
    public static void reportEvent() {
        BankTrackUtil.report("bank_union_card_lead_show", EXPOSE);
    }

    public static void reportNextClick() {
        BankTrackUtil.report("bank_next_click", CLICK);
    }

    public static void reportUnionCardState(String state, String authorized) {
        BankTrackUtil.report("bank_union_card_state", EXPOSE, "state", state, "authorized", authorized);
    }

    public static void reportUnionPayIssuer(String bankName) {
        BankTrackUtil.report("bank_union_pay_issuer_click", CLICK, "bank", bankName);
    }

    /**
     * The parameters are Object, so any id type can be passed. report turns each one into text
     * through String.valueOf, and a null becomes an empty string.
     */
    public static void logBannerClick(Object title, Object taskId, Object channel) {
        BankTrackUtil.report("bank_result_banner_click", CLICK, "title", title, "task_id", taskId, "channel", channel);
    }

    public static void logBannerShow(Object title, Object taskId, Object channel) {
        BankTrackUtil.report("bank_result_banner_show", EXPOSE, "title", title, "task_id", taskId, "channel", channel);
    }

    public static void reportBannerExposure(Object bannerId) {
        BankTrackUtil.report("bank_lead_banner_show", EXPOSE, "banner_id", bannerId);
    }
}

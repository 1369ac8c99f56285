/*
 * Sends tracking events through the network BankTrackUtil, each with an event id, a click or
 * exposure type, and name-value pairs. The business type set by a page is held statically, and
 * only reportAuthTipsShown reads it.
 */
package com.vivo.pay.bank.utils;

import com.vivo.pay.bank.network.BankTrackUtil;
import com.vivo.wallet.base.report.DataReporter;

/** Reports of the authorisation and bind-result pages, with the business type of the page. */
public final class BankCardTypeConfig {

    /**
     * volatile, so a value set on one thread is seen by reporters on another; it is null until
     * setBizType runs.
     */
    private static volatile String bizType;

    private BankCardTypeConfig() {
    }

    public static void setBizType(String type) {
        bizType = type;
    }

    public static String getBizType() {
        return bizType;
    }

    /**
     * Reports the type argument, not the stored bizType.
     */
    public static void reportClick(String button, String type) {
        BankTrackUtil.report("bank_auth_click", DataReporter.TYPE_CLICK, "button", button, "biz_type", type);
    }

    /** A click whose event id the caller gives. */
    public static void reportClick(String cardType, String type, String eventId) {
        BankTrackUtil.report(eventId, DataReporter.TYPE_CLICK, "card_type", cardType, "type", type);
    }

    public static void reportBindTimes(String cardType, int times) {
        // times is passed as an int value, not as a string.
        BankTrackUtil.report("bank_bind_times", DataReporter.TYPE_EXPOSURE, "card_type", cardType, "times", times);
    }

    public static void reportBindError(String errorName, String errorCode, String step) {
        BankTrackUtil.report("bank_bind_error", DataReporter.TYPE_EXPOSURE, "msg", errorName, "code", errorCode,
                "step", step);
    }

    public static void reportAuthTipsShown() {
        BankTrackUtil.report("bank_auth_tips_show", DataReporter.TYPE_EXPOSURE, "biz_type", bizType);
    }
}

/*
 * Forwards bind-page tracking calls unchanged to the network package's BankTrackUtil, so both
 * layers report the same events.
 */
package com.vivo.pay.bank.util;

/** Events of the card-elements bind page; reported through the network package's BankTrackUtil. */
public final class BankTrackUtil {

    private BankTrackUtil() {
    }

    public static void trackClick(String channel, String type, String button) {
        // Clicks are reported through trackConfirm, with the argument order kept.
        com.vivo.pay.bank.network.BankTrackUtil.trackConfirm(channel, type, button);
    }

    public static void trackEvent(String bizType, String actionType, String bindSource, String bindType, String type) {
        com.vivo.pay.bank.network.BankTrackUtil.trackEvent(bizType, actionType, bindSource, bindType, type);
    }

    /**
     * This overload also passes the enabled flag and a start time along with the other fields.
     */
    public static void trackEvent(String bizType, String actionType, String bindSource, boolean enabled,
                                  long startTime, String bindType, String type) {
        com.vivo.pay.bank.network.BankTrackUtil.trackEvent(bizType, actionType, bindSource, enabled, startTime,
                bindType, type);
    }

    public static void trackPageEvent(String channel, String type) {
        com.vivo.pay.bank.network.BankTrackUtil.trackPageEvent(channel, type);
    }
}

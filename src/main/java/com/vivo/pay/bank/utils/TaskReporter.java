/*
 * Sends page events through the network BankTrackUtil: exposures for the phone permission request,
 * the phone number result and banner shows, and a click for banner taps.
 */
package com.vivo.pay.bank.utils;

import com.vivo.pay.bank.network.BankTrackUtil;
import com.vivo.wallet.base.report.DataReporter;

/** Reports of the authorisation and bind-result pages. */
public final class TaskReporter {

    private TaskReporter() {
    }

    public static void reportPermissionRequest() {
        BankTrackUtil.report("bank_phone_permission_request", DataReporter.TYPE_EXPOSURE);
    }

    /** 1 when the phone number was read, 0 when none was found. */
    public static void reportPhoneNumberResult(int result) {
        BankTrackUtil.report("bank_phone_number_result", DataReporter.TYPE_EXPOSURE, "result", result);
    }

    public static void reportBannerExposure(String title, String taskId, String channel) {
        BankTrackUtil.report("bank_result_banner_show", DataReporter.TYPE_EXPOSURE, "title", title,
                "task_id", taskId, "channel", channel);
    }

    /**
     * Carries the same title, task id and channel as the exposure, so a banner's shows and clicks
     * can be matched.
     */
    public static void reportBannerClick(String title, String taskId, String channel) {
        BankTrackUtil.report("bank_result_banner_click", DataReporter.TYPE_CLICK, "title", title,
                "task_id", taskId, "channel", channel);
    }
}

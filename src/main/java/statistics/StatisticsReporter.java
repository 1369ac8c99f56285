package statistics;

import com.vivo.pay.base.common.util.AnalyticsReporter;

import java.util.HashMap;
import java.util.Map;

/** Analytics of the swipe notifications. */
public final class StatisticsReporter {
    private StatisticsReporter() {
    }

    /** A notification was shown for the card aid with the given content. */
    public static void reportNotifyShown(String aid, String content) {
        Map<String, String> params = new HashMap<>();
        params.put("aid", aid == null ? "" : aid);
        params.put("content", content == null ? "" : content);
        AnalyticsReporter.report("notify_show", params, 1);
    }

    /** A swipe animation could not be downloaded or unpacked (params: errorCode / error, nfc_sc_from). */
    public static void reportDownloadError(Map<String, String> params) {
        AnalyticsReporter.report("swipe_anim_download_error", params, 2);
    }
}

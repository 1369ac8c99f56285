package com.vivo.pay.mifare.utils;

import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Where the door-card pages were opened from ("lb_from" and the page source), kept for the
 * analytics of the pages that follow.
 */
public final class PageIdProvider {
    private static String lbFrom = "";
    private static String pageSource = "";

    private PageIdProvider() {
    }

    public static synchronized void setLbFrom(String from) {
        lbFrom = from == null ? "" : from;
    }

    public static synchronized void setPageSource(String source) {
        pageSource = source == null ? "" : source;
    }

    /** The page id parameters: the source, and lb_from when known. */
    public static synchronized Map<String, String> getPageId() {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("page_source", pageSource);
        if (!TextUtils.isEmpty(lbFrom)) {
            map.put("lb_from", lbFrom);
        }
        return map;
    }

    public static Map<String, String> getReportParams() {
        return getPageId();
    }
}

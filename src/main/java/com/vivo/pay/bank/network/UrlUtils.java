/*
 * Forwards to UrlHelper.formatUrl, so both names give identical encoded output.
 */
package com.vivo.pay.bank.network;

/** Same as {@link UrlHelper}. */
public final class UrlUtils {

    private UrlUtils() {
    }

    public static String encodeUrl(String url) {
        return UrlHelper.formatUrl(url);
    }
}

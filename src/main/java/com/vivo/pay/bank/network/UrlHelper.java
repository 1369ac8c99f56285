package com.vivo.pay.bank.network;

/** URLs sent as request parameters are URL-encoded (UTF-8). */
public final class UrlHelper {

    private UrlHelper() {
    }

    public static String formatUrl(String url) {
        return ClickDebouncer.encode(url);
    }
}

/*
 * Adds query parameters to a URL and keeps the parameters it already has.
 */
package com.vivo.wallet.resources.utils;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Map;

/** Appends query parameters to a URL. */
public class UrlBuilder {
    public static String appendParams(String url, Map<String, String> params) {
        // An empty URL, including null, or no parameters returns the input unchanged.
        if (TextUtils.isEmpty(url) || params == null || params.isEmpty()) {
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Entries with an empty key or a null value are skipped; Uri.Builder percent-encodes
            // the rest, so "a b" becomes "a%20b".
            if (!TextUtils.isEmpty(entry.getKey()) && entry.getValue() != null) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        return builder.build().toString();
    }
}

package com.vivo.wallet.service.h5.config;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Hosts (or URL prefixes) the wallet's web pages trust, e.g. for the JS bridge. The pages add to
 * one process-wide list, which has several names.
 */
public class H5Config {
    private static final Set<String> TRUSTED = Collections.newSetFromMap(new ConcurrentHashMap<>());

    public static final Set<String> urlWhiteList = TRUSTED;
    public static final Set<String> allowedHosts = TRUSTED;
    public static final Set<String> hostWhitelist = TRUSTED;
    public static final Set<String> trustedHosts = TRUSTED;
    public static final Set<String> whiteListHosts = TRUSTED;

    /** The registrable domain of a host: "pay.m.example.com" gives "example.com". */
    public static String getDomain(String host) {
        if (TextUtils.isEmpty(host)) {
            return host;
        }
        String[] parts = host.split("\\.");
        if (parts.length <= 2) {
            return host;
        }
        return parts[parts.length - 2] + "." + parts[parts.length - 1];
    }

    /** True when the URL's host, its domain or a listed URL prefix is trusted. */
    public static boolean isTrusted(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        for (String entry : TRUSTED) {
            if (entry.contains("://") && url.startsWith(entry)) {
                return true;
            }
        }
        String host = Uri.parse(url).getHost();
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        return TRUSTED.contains(host) || TRUSTED.contains(getDomain(host));
    }
}

package com.vivo.wallet.auto.analyzer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Keeps the last text read from each app's page (package name to text). */
public class PageTextAnalyzer {
    private static final Map<String, String> PAGE_TEXT_CACHE = new ConcurrentHashMap<>();

    public static Map<String, String> getPageTextCache() {
        return PAGE_TEXT_CACHE;
    }
}

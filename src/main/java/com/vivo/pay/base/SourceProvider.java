package com.vivo.pay.base;

/**
 * Where the current pay page was opened from (a source code sent along with links and reports);
 * "0" (the wallet itself) until a page sets it.
 */
public final class SourceProvider {
    private static volatile String sSource = "0";

    private SourceProvider() {
    }

    public static String getSource() {
        return sSource;
    }

    public static void setSource(String source) {
        sSource = source == null || source.isEmpty() ? "0" : source;
    }
}

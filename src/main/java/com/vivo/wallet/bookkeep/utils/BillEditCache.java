package com.vivo.wallet.bookkeep.utils;

import java.util.HashMap;
import java.util.Map;

/** Draft values of the bill editor, kept in memory while the editor is open. */
public class BillEditCache {
    private static final Map<String, String> DRAFT = new HashMap<>();

    public static void put(String key, String value) {
        DRAFT.put(key, value);
    }

    public static String get(String key) {
        return DRAFT.get(key);
    }

    /** Drops the draft when the editor closes. */
    public static void clear() {
        DRAFT.clear();
    }
}

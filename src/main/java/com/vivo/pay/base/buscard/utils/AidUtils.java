package com.vivo.pay.base.buscard.utils;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Transit card application ids. A card can answer the readers under a second (related) AID, for
 * example its city application and its nationwide (T-Union) application; swipe events may carry
 * either.
 */
public final class AidUtils {
    private static final Map<String, String> RELATED = new HashMap<>();

    private AidUtils() {
    }

    /** Records that the two AIDs belong to one card. */
    public static synchronized void addRelatedAids(String aid, String relatedAid) {
        if (TextUtils.isEmpty(aid) || TextUtils.isEmpty(relatedAid)) {
            return;
        }
        String a = aid.toUpperCase(Locale.ROOT);
        String b = relatedAid.toUpperCase(Locale.ROOT);
        RELATED.put(a, b);
        RELATED.put(b, a);
    }

    /** The other AID of the card that answers under aid; aid itself when it has none. */
    public static synchronized String getRelatedAid(String aid) {
        if (TextUtils.isEmpty(aid)) {
            return aid;
        }
        String related = RELATED.get(aid.toUpperCase(Locale.ROOT));
        return related == null ? aid : related;
    }
}

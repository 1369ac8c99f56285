package com.vivo.pay.base.bank.tsm;

import android.content.Context;
import android.content.SharedPreferences;

import com.vivo.pay.base.VivoNfcPayApplication;

import java.util.Map;

/**
 * Caches the authorization and authentication states of the user, by state kind (1, 4 ...), each
 * "1" when done. Cleared when the user's cards are cleaned up or a verification ends.
 */
public class AuthCacheManager {
    private static final String PREFS = "bank_auth_cache";
    private static volatile AuthCacheManager instance;

    public static AuthCacheManager getInstance() {
        if (instance == null) {
            synchronized (AuthCacheManager.class) {
                if (instance == null) {
                    instance = new AuthCacheManager();
                }
            }
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return VivoNfcPayApplication.getInstance().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Stores the given states; null values remove theirs. */
    public synchronized void updateStatus(Map<Integer, String> status) {
        if (status == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs().edit();
        for (Map.Entry<Integer, String> e : status.entrySet()) {
            if (e.getKey() == null) {
                continue;
            }
            if (e.getValue() == null) {
                editor.remove(String.valueOf(e.getKey()));
            } else {
                editor.putString(String.valueOf(e.getKey()), e.getValue());
            }
        }
        editor.apply();
    }

    /** The cached state of that kind, or "" when none is cached. */
    public synchronized String getStatus(int kind) {
        return prefs().getString(String.valueOf(kind), "");
    }

    public synchronized void clear() {
        prefs().edit().clear().apply();
    }
}

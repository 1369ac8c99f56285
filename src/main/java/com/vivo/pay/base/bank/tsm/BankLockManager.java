package com.vivo.pay.base.bank.tsm;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.vivo.pay.base.VivoNfcPayApplication;
import com.vivo.pay.base.bank.http.entities.TsmLibData;

/**
 * Keeps the TSM scripts of card operations that have not finished (apply, delete). While one is
 * pending its card is locked, and no other bind or unbind may start. A lock ends when the card
 * manager has run the script (see {@link #releaseBySsid}), or after {@link #LOCK_TIMEOUT_MS} when
 * the operation was abandoned. The pending scripts are kept in preferences so a restart does not
 * forget them.
 */
public class BankLockManager {
    private static final String PREFS = "bank_card_lock";
    /** A pending operation older than this no longer locks. */
    public static final long LOCK_TIMEOUT_MS = 10 * 60 * 1000L;
    private static final String TIME_SUFFIX = "#time";

    private static volatile BankLockManager instance;
    private final Gson gson = new Gson();

    public static BankLockManager getInstance() {
        if (instance == null) {
            synchronized (BankLockManager.class) {
                if (instance == null) {
                    instance = new BankLockManager();
                }
            }
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return VivoNfcPayApplication.getInstance().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Records the pending TSM script of the card; the card is locked until it is released. */
    public synchronized void saveTsmLibData(String virtualCardRefId, TsmLibData tsmLibData) {
        if (TextUtils.isEmpty(virtualCardRefId)) {
            return;
        }
        prefs().edit().putString(virtualCardRefId, tsmLibData == null ? "" : gson.toJson(tsmLibData))
                .putLong(virtualCardRefId + TIME_SUFFIX, System.currentTimeMillis()).apply();
    }

    public synchronized TsmLibData getTsmLibData(String virtualCardRefId) {
        dropExpired();
        String json = TextUtils.isEmpty(virtualCardRefId) ? null : prefs().getString(virtualCardRefId, null);
        return TextUtils.isEmpty(json) ? null : gson.fromJson(json, TsmLibData.class);
    }

    /** The card's operation finished; it is unlocked. */
    public synchronized void release(String virtualCardRefId) {
        if (!TextUtils.isEmpty(virtualCardRefId)) {
            prefs().edit().remove(virtualCardRefId).remove(virtualCardRefId + TIME_SUFFIX).apply();
        }
    }

    /** The TSM script of session ssid was run: the card that waited for it is unlocked. */
    public synchronized void releaseBySsid(String ssid) {
        if (TextUtils.isEmpty(ssid)) {
            return;
        }
        for (String key : new java.util.ArrayList<>(prefs().getAll().keySet())) {
            if (key.endsWith(TIME_SUFFIX)) {
                continue;
            }
            TsmLibData data = getTsmLibData(key);
            if (data != null && ssid.equals(data.mSsid)) {
                release(key);
            }
        }
    }

    private void dropExpired() {
        SharedPreferences sp = prefs();
        long now = System.currentTimeMillis();
        SharedPreferences.Editor editor = null;
        for (java.util.Map.Entry<String, ?> e : sp.getAll().entrySet()) {
            if (!e.getKey().endsWith(TIME_SUFFIX) || !(e.getValue() instanceof Long)) {
                continue;
            }
            if (now - (Long) e.getValue() > LOCK_TIMEOUT_MS) {
                String ref = e.getKey().substring(0, e.getKey().length() - TIME_SUFFIX.length());
                editor = editor == null ? sp.edit() : editor;
                editor.remove(ref).remove(e.getKey());
            }
        }
        if (editor != null) {
            editor.commit();
        }
    }

    public synchronized void clear() {
        prefs().edit().clear().apply();
    }

    /** True while any card operation is pending. */
    public synchronized boolean isLocked() {
        dropExpired();
        return !prefs().getAll().isEmpty();
    }

    public synchronized boolean isCardLocked(String virtualCardRefId) {
        dropExpired();
        return !TextUtils.isEmpty(virtualCardRefId) && prefs().contains(virtualCardRefId);
    }
}

/*
 * Stores whether the pay agreement was accepted in the private SharedPreferences file "pay_state",
 * reached through the application's context. Confirming writes a true flag and the current time
 * together in one edit, and the check reads the flag back.
 */
package com.vivo.pay.base.business.task;

import android.content.Context;

import com.vivo.pay.base.VivoNfcPayApplication;

/** Remembers whether the user accepted the pay agreement, and when. */
public final class PayStateHelper {
    private static final String PREFS = "pay_state";
    private static final String KEY_AGREED = "agreement_confirmed";
    private static final String KEY_AGREED_TIME = "agreement_confirmed_time";

    private PayStateHelper() {
    }

    public static void onAgreementConfirmed() {
        // apply() writes to disk in the background, but the in-memory value changes at once, so an
        // isAgreementConfirmed call right after this already sees true.
        VivoNfcPayApplication.getInstance().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean(KEY_AGREED, true)
                .putLong(KEY_AGREED_TIME, System.currentTimeMillis())
                .apply();
    }

    public static boolean isAgreementConfirmed() {
        // Gives false until onAgreementConfirmed has been called, including on a fresh install
        // where the file has no such key.
        return VivoNfcPayApplication.getInstance().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getBoolean(KEY_AGREED, false);
    }
}

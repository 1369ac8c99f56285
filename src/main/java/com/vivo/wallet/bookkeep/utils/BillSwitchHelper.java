package com.vivo.wallet.bookkeep.utils;

import com.vivo.ic.BaseLib;

/** Feature switches of the bill pages. */
public class BillSwitchHelper {
    private static final String KEY_PROMO_ENABLED = "bill_promo_enabled";

    /** The AI engine must be installed in version 1200 or later to classify bills. */
    public static boolean isAiEngineSupported() {
        return BillingSettings.getAppVersionCode(BaseLib.getContext(), "com.vivo.aiengine") >= 1200;
    }

    /** Automatic bookkeeping needs smart-bill support and bookkeeping allowed. */
    public static boolean isAutoAccountSupported() {
        return BillingSettings.isSmartBillSupported && BillingSettings.sAllowBilling;
    }

    /** Promo page switch, written from the server configuration. */
    public static boolean isPromoEnabled() {
        return BillingSettings.prefs().getBoolean(KEY_PROMO_ENABLED, false);
    }

    static void setPromoEnabled(boolean enabled) {
        BillingSettings.prefs().edit().putBoolean(KEY_PROMO_ENABLED, enabled).apply();
    }

    /** Stored state of one automatic-bookkeeping source switch. */
    public static boolean isSwitchOn(int sourceId) {
        return AutoAccountUtils.isSwitchOpen(sourceId);
    }
}

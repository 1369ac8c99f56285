package com.vivo.pay.bank;

import android.app.Activity;

import com.vivo.pay.bank.network.CardSourceHelper;
import com.vivo.pay.bank.network.ClickDebouncer;

/**
 * Start-up of the bank module for its entry pages: the page window is kept out of screenshots,
 * and the first entry of the process refreshes the cached bank card list.
 */
public final class BankInitializer {

    public static final BankInitializer INSTANCE = new BankInitializer();

    private volatile boolean initialized;

    private BankInitializer() {
    }

    public void initSDK(Activity activity) {
        ClickDebouncer.handle(activity);
        if (!initialized) {
            initialized = true;
            CardSourceHelper.refreshCards();
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    /** Preparation of a bind page before its layout is set. */
    public static final class Setup {

        private Setup() {
        }

        public static void attach(Activity activity) {
            ClickDebouncer.handle(activity);
        }
    }
}

package com.vivo.pay.base.core;

import android.content.Context;
import android.nfc.NfcAdapter;

import com.vivo.pay.base.VivoNfcPayApplication;

/** What this device offers the wallet. */
public class AppConfigManager {
    private static volatile AppConfigManager instance;

    public static AppConfigManager getInstance() {
        if (instance == null) {
            synchronized (AppConfigManager.class) {
                if (instance == null) {
                    instance = new AppConfigManager();
                }
            }
        }
        return instance;
    }

    /** True when the device has NFC and it is switched on. */
    public boolean isNfcAvailable() {
        Context context = VivoNfcPayApplication.getInstance().getContext();
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(context);
        return adapter != null && adapter.isEnabled();
    }
}

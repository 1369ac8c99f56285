package com.vivo.wallet.base.utils;

/** Wallet configuration switches, kept in the wallet store. */
public class ConfigManager extends PrefsManager {
    private static final ConfigManager INSTANCE = new ConfigManager();

    public static ConfigManager getInstance() {
        return INSTANCE;
    }
}

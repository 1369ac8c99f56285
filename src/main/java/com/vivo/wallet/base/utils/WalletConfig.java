package com.vivo.wallet.base.utils;

/** Same store as ConfigManager. */
public class WalletConfig {
    public static ConfigManager getInstance() {
        return ConfigManager.getInstance();
    }
}

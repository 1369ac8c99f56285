/*
 * Hands out the single shared ConfigManager instance of the utils package.
 */
package com.vivo.wallet.base.util;

public class ConfigManager {
    public static com.vivo.wallet.base.utils.ConfigManager getInstance() {
        return com.vivo.wallet.base.utils.ConfigManager.getInstance();
    }
}

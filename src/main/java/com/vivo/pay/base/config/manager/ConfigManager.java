/*
 * An eagerly created process-wide singleton with no state of its own; each lookup is forwarded by
 * key to the ConfigStore singleton.
 */
package com.vivo.pay.base.config.manager;

import com.vivo.pay.base.db.config.ConfigStore;

/**
 * Reads the server configuration dictionary; see {@link ConfigStore}.
 */
public final class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public String getConfig(String key) {
        return ConfigStore.getInstance().getConfig(key);
    }
}

/*
 * Lets callers in this package reach the single configuration dictionary store through the same
 * getInstance call.
 */
package com.vivo.pay.base.db.dao;

/**
 * Another name of {@link com.vivo.pay.base.db.config.ConfigStore}.
 */
public final class ConfigStore {
    private ConfigStore() {
    }

    public static com.vivo.pay.base.db.config.ConfigStore getInstance() {
        return com.vivo.pay.base.db.config.ConfigStore.getInstance();
    }
}

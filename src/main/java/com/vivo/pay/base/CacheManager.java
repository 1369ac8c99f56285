package com.vivo.pay.base;

import java.util.concurrent.ConcurrentHashMap;

/**
 * In-memory cache of the pay module (server answers kept for the session), emptied when the user's
 * cards are cleaned up.
 */
public final class CacheManager {
    private static final CacheManager INSTANCE = new CacheManager();
    private final ConcurrentHashMap<String, Object> cache = new ConcurrentHashMap<>();

    private CacheManager() {
    }

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    public void put(String key, Object value) {
        if (key != null && value != null) {
            cache.put(key, value);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String key) {
        return key == null ? null : (T) cache.get(key);
    }

    public void clearCache() {
        cache.clear();
    }
}

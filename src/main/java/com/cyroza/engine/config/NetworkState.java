package com.cyroza.engine.config;

/** Whether the engine may use the network (cloud lookups); on by default. */
public final class NetworkState {
    private static volatile boolean enabled = true;

    private NetworkState() {
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }
}

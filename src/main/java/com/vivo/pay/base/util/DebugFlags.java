package com.vivo.pay.base.util;

/**
 * Debug switches of the pay module; off in builds for users. {@link #enabled} turns on extra
 * logging of card parameters; it follows the system property "vivo.pay.debug" ("true").
 */
public final class DebugFlags {
    public static boolean enabled = Boolean.parseBoolean(System.getProperty("vivo.pay.debug", "false"));

    private DebugFlags() {
    }
}

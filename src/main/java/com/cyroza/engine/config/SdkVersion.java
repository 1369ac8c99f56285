/*
 * Holds a process-wide SDK version string. setVersion stores null as an empty string, so
 * getVersion never returns null.
 */
package com.cyroza.engine.config;

/** The SDK version string. */
public final class SdkVersion {
    private static volatile String version = "";

    private SdkVersion() {
    }

    public static String getVersion() {
        return version;
    }

    public static void setVersion(String value) {
        version = value == null ? "" : value;
    }
}

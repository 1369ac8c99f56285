package com.vivo.upgradelibrary.common.modulebridge;

/** Flag helpers. */
public final class BridgeUtils {
    private BridgeUtils() {
    }

    /** True when every bit of {@code flag} is set in {@code flags} (a zero flag never is). */
    public static boolean hasFlag(int flags, int flag) {
        return flag != 0 && (flags & flag) == flag;
    }
}

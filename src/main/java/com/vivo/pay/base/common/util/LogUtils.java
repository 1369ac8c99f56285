package com.vivo.pay.base.common.util;

/** Another name of the module logger; all its methods are {@link LogUtil}'s. */
public final class LogUtils extends LogUtil {
    private LogUtils() {
    }
}

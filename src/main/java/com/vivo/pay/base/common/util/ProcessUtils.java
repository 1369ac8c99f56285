package com.vivo.pay.base.common.util;

import android.app.Application;
import android.content.Context;

/**
 * Which process of the app the code runs in.
 */
public final class ProcessUtils {
    private ProcessUtils() {
    }

    /** The app's main process (named as the package). */
    public static boolean isMainProcess() {
        Context c = Contexts.app();
        if (c == null) {
            return true;
        }
        String name = Application.getProcessName();
        return name == null || name.equals(c.getPackageName());
    }
}

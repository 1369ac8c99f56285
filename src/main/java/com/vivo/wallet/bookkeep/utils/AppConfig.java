package com.vivo.wallet.bookkeep.utils;

import android.content.res.Configuration;
import android.content.res.Resources;

/** Display flags read by the bookkeeping views. */
public class AppConfig {
    /** True while the system runs in night mode; read when the class loads and by {@link #refresh()}. */
    public static boolean isNightMode = readNightMode();
    /** Alternative (light) chart theme; off unless a page turns it on. */
    public static boolean altTheme = false;

    public static void refresh() {
        isNightMode = readNightMode();
    }

    private static boolean readNightMode() {
        try {
            int mode = Resources.getSystem().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
            return mode == Configuration.UI_MODE_NIGHT_YES;
        } catch (Exception e) {
            return false;
        }
    }
}

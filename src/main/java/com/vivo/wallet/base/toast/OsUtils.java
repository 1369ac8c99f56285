package com.vivo.wallet.base.toast;

import android.os.Build;

/** The system UI generation: 1 for Android 9 and one more per Android release after it. */
public class OsUtils {
    public static int getVersionLevel() {
        return Math.max(0, Build.VERSION.SDK_INT - 27);
    }
}

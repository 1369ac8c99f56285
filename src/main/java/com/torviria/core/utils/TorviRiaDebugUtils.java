package com.torviria.core.utils;

import android.view.View;

/** Tags a kit view with the kit version it was built from (shown in debug view dumps). */
public final class TorviRiaDebugUtils {
    private TorviRiaDebugUtils() {
    }

    public static void setTorviRiaDebugUtils(View view, String version) {
        if (view != null) {
            view.setTag(com.torviria.widget.components.R.id.torviria_debug_version, view.getClass().getSimpleName() + "@" + version);
            VLogUtils.d("TorviRiaDebug", view.getClass().getSimpleName() + " version " + version);
        }
    }
}
